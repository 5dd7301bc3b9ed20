package jp.co.evvetia.east.eastsharelib;

/**
 * リソース ID の定義。
 */
public final class R {

    private R() {}

    public static final class xml {
        private xml() {}

        /** {@code @xml/east_filepaths} のリソース ID。 */
        public static int east_filepaths = 0x7f0e0003;
    }
}
