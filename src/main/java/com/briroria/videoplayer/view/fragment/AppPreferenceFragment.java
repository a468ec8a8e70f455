/*
 * Builds the settings screen from an XML preference resource and gives four of its entries their
 * behaviour. Two open in-app screens, one starts an email chooser, and one gets a title carrying
 * the version text. Each target intent is attached once in onCreate, so a later tap launches it
 * with no click handler.
 */
package com.briroria.videoplayer.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.Nullable;

import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.FaqActivity;
import com.briroria.videoplayer.view.LegalActivity;

public class AppPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the XML is added, so the preferences it declares are read from and
        // saved to this named store instead of the default one.
        getPreferenceManager().setSharedPreferencesName("com.briroria.videoplayer");
        addPreferencesFromResource(R.xml.preferences);

        Preference faq = findPreference(getResources().getString(R.string.faq_key));
        faq.setIntent(new Intent(getActivity(), FaqActivity.class));

        Preference feedback = findPreference(getResources().getString(R.string.feedback_key));
        // ACTION_SENDTO with a URI built from the scheme resource and the recipient, with no
        // fragment, so only apps that handle that scheme are offered.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts(getResources().getString(R.string.feedback_mail_to), "feedback@videoapp.example", null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.feedback_feedback_to) + getResources().getString(R.string.app_name));
        feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
        feedback.setIntent(Intent.createChooser(feedbackIntent, getResources().getString(R.string.feedback_send_email)));

        Preference legal = findPreference(getResources().getString(R.string.legal_key));
        legal.setIntent(new Intent(getActivity(), LegalActivity.class));

        Preference version = findPreference(getResources().getString(R.string.version_key));
        version.setTitle(getResources().getString(R.string.version_title, "1.1.2"));
    }
}
