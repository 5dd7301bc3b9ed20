package jp.fentavan.touhoulostword_android;

/**
 * リソース ID の定義。
 */
public final class R {

    private R() {}

    public static final class string {
        private string() {}

        /** {@code strings.xml} の {@code app_name} に対応。 */
        public static int app_name = 0x7f0b0005;

        public static int repro_channnel_description = 0x7f0b0006;

        public static int repro_channnel_name = 0x7f0b0007;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int app_icon               = 0x7f090000;

        public static int app_icon_round         = 0x7f090001;

        public static int ic_launcher_background = 0x7f090002;

        public static int ic_launcher_foreground = 0x7f090003;
    }
}
