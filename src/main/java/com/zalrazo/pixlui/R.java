package com.zalrazo.pixlui;

public final class R {
	
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0b0040;
        public static final int activity_vertical_margin = 0x7f0b007a;
    }
    public static final class menu {
        public static final int main = 0x7f110004;
    }
    public static final class string {
        public static final int action_settings = 0x7f0a0086;
        public static final int app_name = 0x7f0a009a;
        public static final int hello_world = 0x7f0a016c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c000c;

        public static final int AppTheme = 0x7f0c00bb;

    }
    public static final class id {
        public static final int action_settings = 0x7f0f08e1;
    }
}
