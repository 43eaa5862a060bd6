package net.valmetec.alibcplugin;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int net_valmetec_alibcplugin_webview_activity = 2131427665;
        public static final int net_valmetec_alibcplugin_webview_title_bar = 2131427666;

        private layout() {
        }

    }

    public static final class id {
        public static final int net_valmetec_alibcplugin_webview = 2131231774;
        public static final int net_valmetec_alibcplugin_webview_title_bar = 2131231775;
        public static final int net_valmetec_alibcplugin_webview_title_bar_back_btn = 2131231776;
        public static final int net_valmetec_alibcplugin_webview_title_bar_close_btn = 2131231777;
        public static final int net_valmetec_alibcplugin_webview_title_bar_title = 2131231778;

        private id() {
        }

    }

    public static final class drawable {
        public static final int net_valmetec_alibcplugin_webview_title_bar_back = 2131165794;
        public static final int net_valmetec_alibcplugin_webview_title_bar_close = 2131165795;

        private drawable() {
        }

    }

    public static final class color {
        public static final int backgroundColor = 2131034149;
        public static final int textColor = 2131034317;

        private color() {
        }

    }

    public static final class dimen {
        public static final int statusbar_view_height = 2131099943;

        private dimen() {
        }

    }

}
