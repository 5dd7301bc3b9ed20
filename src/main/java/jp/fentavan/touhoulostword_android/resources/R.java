package jp.fentavan.touhoulostword_android.resources;

public final class R {

    public static final class string {
        public static final int repro_channnel_description = jp.fentavan.touhoulostword_android.R.string.repro_channnel_description;
        public static final int repro_channnel_name = jp.fentavan.touhoulostword_android.R.string.repro_channnel_name;

        //prevents instantiation
        private string() {
        }
    }

    //prevents instantiation
    private R() {
    }
}
