package com.syvotor.app;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    /**
     * Style resources
     */
    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int dialog = 2131099649;
        public static final int launcher = 2131099650; 
    }


    /**
     * String resources
     */
    public static final class string {


        public static final int app_name = 2131034112; 

        /**
         * Game url from where the webpage needs to be launched
         */
        public static final int game_url = 2131034113; 

        /**
         * Default Notify url which gets called after a transaction
         * completes
         */
        public static final int notify_url = 2131034114; 
    }


    /**
     * View ids
     */
    public static final class id {

        /**
         * Webview id
         */
        public static final int webview = 2131165184;

        public static final int iv_splash = 2131165185;

        public static final int ll_loading = 2131165186;
        public static final int progressBar_top = 2131165187;
    }


    /**
     * Drawable resources
     */
    public static final class drawable {
        /**
         * Constant for the background image
         */
        public static final int background = 2130837504;

        /**
         * Constant for the error icon
         */
        public static final int icon_error = 2130837505; 
    }

    public static final class layout {
        public static final int activity_game = 2130968576;
        public static final int logo = 2130968577;
    }

    public static final class attr {
    	
    }
    
    /**
     * Mipmap resources
     */
    public static final class mipmap {
        /**
         * mipmap constant for the icon
         */
        public static final int icon = 2130903040; 
    }
}
