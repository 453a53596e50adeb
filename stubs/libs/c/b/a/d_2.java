// Stand-in for the zbar scanner's QrConfig (shrunk to c.b.a.d_2; not served): a plain holder of the
// scanner settings, built by d_2.a_2. The stand-in scanner screen uses the title and text colours;
// the rest is kept but has no effect.
package c.b.a;

public class d_2 {

    public String desText;
    public String openAlbumText;
    public String titleText;
    public int cornerColor;
    public int customBarCodeFormat;
    public int lineColor;
    public int lineSpeed;
    public int scanLineStyle;
    public int scanType;
    public int scanViewType;
    public int screenOrientation;
    public int titleBackgroundColor;
    public int titleTextColor;
    public boolean autoZoom;
    public boolean doubleEngine;
    public boolean fingerZoom;
    public boolean onlyCenter;
    public boolean looperScan;
    public boolean needCrop;
    public boolean playSound;
    public boolean showAlbum;
    public boolean showDes;
    public boolean showLight;
    public boolean showTitle;
    public boolean showZoom;

    /** QrConfig.Builder: each setter named as the shrinker named it, real name alongside. */
    public static class a_2 {

        private final d_2 config = new d_2();

        /** setDesText */
        public a_2 a(String text) {
            config.desText = text;
            return this;
        }

        /** setOpenAlbumText */
        public a_2 b(String text) {
            config.openAlbumText = text;
            return this;
        }

        /** setTitleText */
        public a_2 c(String text) {
            config.titleText = text;
            return this;
        }

        /** setCornerColor */
        public a_2 a(int color) {
            config.cornerColor = color;
            return this;
        }

        /** setCustomBarCodeFormat */
        public a_2 b(int format) {
            config.customBarCodeFormat = format;
            return this;
        }

        /** setLineColor */
        public a_2 c(int color) {
            config.lineColor = color;
            return this;
        }

        /** setLineSpeed */
        public a_2 d(int speed) {
            config.lineSpeed = speed;
            return this;
        }

        /** setScanLineStyle */
        public a_2 e(int style) {
            config.scanLineStyle = style;
            return this;
        }

        /** setScanType */
        public a_2 f(int type) {
            config.scanType = type;
            return this;
        }

        /** setScanViewType */
        public a_2 g(int type) {
            config.scanViewType = type;
            return this;
        }

        /** setScreenOrientation */
        public a_2 h(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }

        /** setTitleBackgroundColor */
        public a_2 i(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        /** setTitleTextColor */
        public a_2 j(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** setAutoZoom */
        public a_2 a(boolean value) {
            config.autoZoom = value;
            return this;
        }

        /** setDoubleEngine */
        public a_2 b(boolean value) {
            config.doubleEngine = value;
            return this;
        }

        /** setFingerZoom */
        public a_2 c(boolean value) {
            config.fingerZoom = value;
            return this;
        }

        /** setIsOnlyCenter */
        public a_2 d(boolean value) {
            config.onlyCenter = value;
            return this;
        }

        /** setLooperScan */
        public a_2 e(boolean value) {
            config.looperScan = value;
            return this;
        }

        /** setNeedCrop */
        public a_2 f(boolean value) {
            config.needCrop = value;
            return this;
        }

        /** setPlaySound */
        public a_2 g(boolean value) {
            config.playSound = value;
            return this;
        }

        /** setShowAlbum */
        public a_2 h(boolean value) {
            config.showAlbum = value;
            return this;
        }

        /** setShowDes */
        public a_2 i(boolean value) {
            config.showDes = value;
            return this;
        }

        /** setShowLight */
        public a_2 j(boolean value) {
            config.showLight = value;
            return this;
        }

        /** setShowTitle */
        public a_2 k(boolean value) {
            config.showTitle = value;
            return this;
        }

        /** setShowZoom */
        public a_2 l(boolean value) {
            config.showZoom = value;
            return this;
        }

        /** create */
        public d_2 a() {
            return config;
        }
    }
}
