package cytetra.chess.uc;

public final class R {
    public static final class xml {
        public static final int gdt_file_path=0x7f030000;
    }

    public static final class string {
        public static final int DoYouWantToSetupNetwork=0x7f020000;
        public static final int NetworkNotAvailable=0x7f020001;
        public static final int No=0x7f020002;
        public static final int OK=0x7f020003;
        public static final int Yes=0x7f020004;
        public static final int app_name=0x7f020005;
        public static final int share_game=0x7f020006;
        public static final int share_hello=0x7f020007;
        public static final int share_please_choose=0x7f020008;
        public static final int share_title=0x7f020009;
    }

    public static final class mipmap {
        public static final int icon=0x7f010000;
    }
}
