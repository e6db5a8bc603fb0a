package com.renteza.sidebarpage;

public final class R {
    public static final class attr {
        public static final int menuDrawerStyle = 2130771968;
        public static final int mdContentBackground = 2130771969;
        public static final int mdMenuBackground = 2130771970;
        public static final int mdMenuSize = 2130771971;
        public static final int mdActiveIndicator = 2130771972;
        public static final int mdDropShadowEnabled = 2130771973;
        public static final int mdDropShadowSize = 2130771974;
        public static final int mdDropShadowColor = 2130771975;
        public static final int mdDropShadow = 2130771976;
        public static final int mdTouchBezelSize = 2130771977;
        public static final int mdAllowIndicatorAnimation = 2130771978;
        public static final int mdMaxAnimationDuration = 2130771979;
    }
    public static final class id {
        public static final int mdContent = 2131296256;
        public static final int mdMenu = 2131296257;
        public static final int md__content = 2131296258;
        public static final int md__menu = 2131296259;
        public static final int md__drawer = 2131296260;
        public static final int mdActiveViewPosition = 2131296261;
    }
    public static final class color {
        public static final int md__defaultBackground = 2131099663;
    }
    public static final class string {
        public static final int app_name = 2131165197;
    }
    public static final class style {
        public static final int AppTheme = 2131230721;
        public static final int Widget = 2131230723;
        public static final int Widget_MenuDrawer = 2131230724;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837603;
    }
    public static final class styleable {
        public static final int[] MenuDrawer = { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979 };
        public static final int MenuDrawer_mdContentBackground = 0;
        public static final int MenuDrawer_mdMenuBackground = 1;
        public static final int MenuDrawer_mdMenuSize = 2;
        public static final int MenuDrawer_mdActiveIndicator = 3;
        public static final int MenuDrawer_mdDropShadowEnabled = 4;
        public static final int MenuDrawer_mdDropShadowSize = 5;
        public static final int MenuDrawer_mdDropShadowColor = 6;
        public static final int MenuDrawer_mdDropShadow = 7;
        public static final int MenuDrawer_mdTouchBezelSize = 8;
        public static final int MenuDrawer_mdAllowIndicatorAnimation = 9;
        public static final int MenuDrawer_mdMaxAnimationDuration = 10;
    }
}
