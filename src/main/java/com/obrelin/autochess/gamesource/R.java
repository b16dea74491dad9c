package com.obrelin.autochess.gamesource;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static final int app_banner     = 0x7f070055;
        public static final int dengluloading_beijing     = 0x7f07006c;
        private drawable()
        {
        }
    }

    public static final class style
    {
        public static final int UnityThemeSelector     = 0x7f11020c;
        private style()
        {
        }
    }

}
