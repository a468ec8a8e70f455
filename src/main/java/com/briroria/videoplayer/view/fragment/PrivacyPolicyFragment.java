/*
 * Shows the privacy policy from a bundled HTML asset in a dialog without a title, and records
 * consent. The agree button does something only once the agreed flag is true; it then stores true
 * under KEY_INIT_PRIVACY_ACCESS through SPUtils and closes the dialog. Tapping the text toggles
 * the flag, the radio check and the button state together, and a change on the radio sets the flag
 * and enables the button.
 */
package com.briroria.videoplayer.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.R;

public final class PrivacyPolicyFragment extends DialogFragment {

    View rootView;

    WebView webView;

    Button agreeButton;

    TextView toggleText;

    RadioButton agreeRadio;

    /**
     * Gates the agree button; it starts false, so consent needs an explicit tap.
     */
    boolean agreed = false;

    public PrivacyPolicyListener listener;

    public interface PrivacyPolicyListener {

    }

    public static PrivacyPolicyFragment newInstance() {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before any content is inflated, because window features must be set before
        // content is added to the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_privacy, container, false);

        webView = rootView.findViewById(R.id.webview_privacy);
        webView.loadUrl("file:///android_asset/privacy_policy.html");

        agreeButton = rootView.findViewById(R.id.btn_privacy);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreed) {
                    SPUtils.getInstance().put("KEY_INIT_PRIVACY_ACCESS", true);
                    PrivacyPolicyFragment.this.dismiss();
                }
            }
        });

        toggleText = rootView.findViewById(R.id.txt_view);
        toggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's enabled state, not the flag, decides which way the toggle goes.
                if (agreeButton.isEnabled()) {
                    agreed = false;
                    agreeRadio.setChecked(false);
                    agreeButton.setEnabled(false);
                } else {
                    agreed = true;
                    agreeRadio.setChecked(true);
                    agreeButton.setEnabled(true);
                }
            }
        });

        // Looked up after the text listener is set; that listener reads agreeRadio only when
        // clicked, and by then this assignment has run.
        agreeRadio = rootView.findViewById(R.id.btn_radio);
        agreeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreed = true;
                agreeButton.setEnabled(true);
            }
        });

        return rootView;
    }
}
