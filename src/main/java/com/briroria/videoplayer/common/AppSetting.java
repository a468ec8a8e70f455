/*
 * Plain holder of player settings with value equality: two settings are equal when the decoder
 * type, the three flags and the saved brightness all match, and hashCode mixes the same fields.
 */
package com.briroria.videoplayer.common;

public final class AppSetting {
    public String decoderType;
    public boolean isHwDecoderEnabled, isRememberBrightness, isPlayNextVideo;
    public int savedBrightness;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppSetting)) {
            return false;
        }
        AppSetting other = (AppSetting) o;
        // Null-safe: two null decoder types count as equal, and a null type never equals a
        // non-null one.
        if (this.decoderType == null ? other.decoderType != null : !this.decoderType.equals(other.decoderType)) {
            return false;
        } else if (this.isHwDecoderEnabled != other.isHwDecoderEnabled) {
            return false;
        } else if (this.isRememberBrightness != other.isRememberBrightness) {
            return false;
        } else if (this.isPlayNextVideo != other.isPlayNextVideo) {
            return false;
        } else return this.savedBrightness == other.savedBrightness;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in as result*59+value, with 43 for a null decoder type and 79 or 97
        // for true or false; a null type with all flags false and brightness 0 gives 1256235965.
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.decoderType == null ? 43 : this.decoderType.hashCode());
        result = result * PRIME + (this.isHwDecoderEnabled ? 79 : 97);
        result = result * PRIME + (this.isRememberBrightness ? 79 : 97);
        result = result * PRIME + (this.isPlayNextVideo ? 79 : 97);
        result = result * PRIME + this.savedBrightness;
        return result;
    }

    @Override
    public final String toString() {
        return "AppSetting(decoderType=" + this.decoderType + ", isHwDecoderEnabled=" + this.isHwDecoderEnabled + ", isRememberBrightness=" + this.isRememberBrightness + ", isPlayNextVideo=" + this.isPlayNextVideo + ", savedBrightness=" + this.savedBrightness + ")";
    }
}
