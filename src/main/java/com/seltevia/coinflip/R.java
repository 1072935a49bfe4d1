package com.seltevia.coinflip;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int cad_2dollar_heads=0x7f020000;
        public static final int cad_2dollar_tails=0x7f020001;
        public static final int hand_postflip=0x7f020002;
        public static final int hand_preflip=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int us_1dollar_heads=0x7f020005;
        public static final int us_1dollar_tails=0x7f020006;
        public static final int us_quarter_heads=0x7f020007;
        public static final int us_quarter_tails=0x7f020008;
    }
    public static final class id {
        public static final int btn12=0x7f090017;
        public static final int btn14=0x7f090016;
        public static final int btn34=0x7f090018;
        public static final int btnAll=0x7f090019;
        public static final int btnContinue=0x7f09000c;
        public static final int btnFlip=0x7f09000f;
        public static final int btnHeads=0x7f090007;
        public static final int btnLast=0x7f09001a;
        public static final int btnNew=0x7f09000d;
        public static final int btnOk=0x7f090006;
        public static final int btnPlay=0x7f09000e;
        public static final int btnSave=0x7f09001f;
        public static final int btnTails=0x7f090009;
        public static final int edtxtMoney=0x7f09001c;
        public static final int imgCoin=0x7f090003;
        public static final int imgCoin2=0x7f090005;
        public static final int layoutAd=0x7f090001;
        public static final int layoutBetGame=0x7f090011;
        public static final int layoutEntry=0x7f09001b;
        public static final int layoutFlip=0x7f090000;
        public static final int layoutFlipGame=0x7f090012;
        public static final int layoutGuess=0x7f090004;
        public static final int layoutMain=0x7f09000a;
        public static final int layoutMoney=0x7f090013;
        public static final int layoutPreset=0x7f090015;
        public static final int menu_about=0x7f09001e;
        public static final int menu_exit=0x7f090020;
        public static final int menu_prefs=0x7f09001d;
        public static final int txtCoin=0x7f090002;
        public static final int txtData=0x7f090010;
        public static final int txtMoney=0x7f090014;
        public static final int txtOr=0x7f090008;
        public static final int txtTitle=0x7f09000b;
    }
    public static final class layout {
        public static final int flip=0x7f030000;
        public static final int main=0x7f030001;
        public static final int money=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int flip_land=0x7f050000;
        public static final int flip_thumb=0x7f050001;
    }
    public static final class string {
        public static final int about=0x7f060007;
        public static final int about_text=0x7f060012;
        public static final int app_name=0x7f060000;
        public static final int app_version=0x7f060001;
        public static final int app_web=0x7f060002;
        public static final int changelog=0x7f060008;
        public static final int changelog_text=0x7f060013;
        public static final int continuegame=0x7f06000e;
        public static final int dev_email=0x7f060004;
        public static final int dev_name=0x7f060003;
        public static final int dev_twitter=0x7f060006;
        public static final int dev_web=0x7f060005;
        public static final int exit=0x7f060011;
        public static final int heads=0x7f06000c;
        public static final int history_text=0x7f060014;
        public static final int newgame=0x7f06000d;
        public static final int ok=0x7f06000a;
        public static final int play=0x7f06000f;
        public static final int prefs=0x7f060009;
        public static final int save=0x7f060010;
        public static final int tails=0x7f06000b;
    }
    public static final class array {
        public static final int arrayCoins=0x7f070000;
        public static final int valueCoins=0x7f070001;
        public static final int arraySpeed=0x7f070002;
        public static final int valueSpeed=0x7f070003;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
