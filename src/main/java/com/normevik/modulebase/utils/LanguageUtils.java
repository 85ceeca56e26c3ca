/*
 * Converts one app language setting into three forms: a web language code, a Locale applied to a
 * Context, and one of the AppSupportLanguageType constants. All three read the same setting, where
 * 0 follows the system locale and 1 to 20 pick a language in the order of the case comments;
 * values outside the cases they handle fall back to English. The follow-system branches test the
 * string of Resources.getSystem()'s locale against prefixes in a fixed order, so the first match
 * wins. setDefaultLanguage returns a new Context that the caller has to use to see the language,
 * and it also changes the passed context's Resources and the process default Locale.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Description: 多语言工具类
 **/
public class LanguageUtils {
    /**
     * Type codes returned by getCurrentLanguage; they differ from the setting numbers, for example
     * setting 3 (English) gives type 2.
     */
    public static final int AppSupportLanguageType_zh_Hans = 0; //简体中文
    public static final int AppSupportLanguageType_zh_Hant = 1; //繁体中文
    public static final int AppSupportLanguageType_en = 2;      //英文
    public static final int AppSupportLanguageType_de = 3;      //德文
    public static final int AppSupportLanguageType_es = 4;      //西班牙文
    public static final int AppSupportLanguageType_pl = 5;      //波兰文
    public static final int AppSupportLanguageType_fr = 6;      //法文
    public static final int AppSupportLanguageType_it = 7;      //意大利
    public static final int AppSupportLanguageType_nl = 8;      //荷兰
    public static final int AppSupportLanguageType_ko = 9;      //韩国
    public static final int AppSupportLanguageType_ja = 10;      //日文
    public static final int AppSupportLanguageType_pt = 11;      // 葡萄牙
    /**
     * From here the values leave declaration order: cs 14, vi 13, ar 17, sk 15, hu 16 and tr 26,
     * with 12 and 18 to 25 unused; callers compare against these exact numbers.
     */
    public static final int AppSupportLanguageType_cs = 14;
    public static final int AppSupportLanguageType_vi = 13;
    public static final int AppSupportLanguageType_ar = 17;
    public static final int AppSupportLanguageType_sk = 15;
    public static final int AppSupportLanguageType_hu = 16;
    public static final int AppSupportLanguageType_tr = 26;


    /**
     * Returns codes such as zh-Hans, zh-Hant or en; any setting outside 0 to 20 gives en.
     */
    public static String getWebLanguage(int language) {

        String web_language;
        switch (language) {
            case 0://跟随系统
                // Locale.CHINESE prints as zh and SIMPLIFIED_CHINESE as zh_CN; so a system locale
                // of zh_CN gives zh-Hans, while zh_TW or zh_HK starts with zh but not zh_CN and
                // gives zh-Hant.
                if (Resources.getSystem().getConfiguration().locale.toString().startsWith(Locale.CHINESE.toString())) {//中文
                    if (Resources.getSystem().getConfiguration().locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
                        web_language = "zh-Hans";//简体中文
                    } else {
                        web_language = "zh-Hant";//繁體中文
                    }
                } else {
                    // This list has no cs test, so a Czech system locale falls through to en,
                    // while ru and th are recognised here.
                    if (Resources.getSystem().getConfiguration().locale.toString().startsWith("en")) {
                        web_language = "en";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("de")) {
                        web_language = "de";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("es")) {
                        web_language = "es";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("pl")) {
                        web_language = "pl";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("fr")) {
                        web_language = "fr";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("it")) {
                        web_language = "it";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("nl")) {
                        web_language = "nl";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ko")) {
                        web_language = "ko";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ja")) {
                        web_language = "ja";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ar")) {
                        web_language = "ar";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("sk")) {
                        web_language = "sk";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("hu")) {
                        web_language = "hu";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("pt")) {
                        web_language = "pt";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("tr")) {
                        web_language = "tr";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("vi")) {
                        web_language = "vi";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ru")) {
                        web_language = "ru";
                    } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("th")) {
                        web_language = "th";
                    } else {
                        web_language = "en";
                    }
                }
                break;
            // Explicit settings map one to one: 12 is cs, 13 ar, 16 pt, 19 ru, 20 th.
            case 1: //简体中文
                web_language = "zh-Hans";
                break;
            case 2: //繁体中文
                web_language = "zh-Hant";
                break;
            case 3: //英文
                web_language = "en";
                break;
            case 4: //德文
                web_language = "de";
                break;
            case 5: //西班牙文
                web_language = "es";
                break;
            case 6: //波兰文
                web_language = "pl";
                break;
            case 7: //法文
                web_language = "fr";
                break;
            case 8: //意大利
                web_language = "it";
                break;
            case 9: //荷兰
                web_language = "nl";
                break;
            case 10: //韩国
                web_language = "ko";
                break;
            case 11: //日文
                web_language = "ja";
                break;
            case 12: //捷克
                web_language = "cs";
                break;
            case 13: //阿拉伯
                web_language = "ar";
                break;
            case 14: //斯洛伐克
                web_language = "sk";
                break;
            case 15: //匈牙利
                web_language = "hu";
                break;
            case 16: //葡萄牙
                web_language = "pt";
                break;
            case 17: //土耳其
                web_language = "tr";
                break;
            case 18: //越南
                web_language = "vi";
                break;
            case 19: //俄文
                web_language = "ru";
                break;
            case 20: //泰文
                web_language = "th";
                break;
            default:
                web_language = "en";
                break;
        }
        return web_language;
    }


    /**
     * 设置默认语言
     */
    public static Context setDefaultLanguage(Context context, int language) {
        // Setting 0 takes the system locale object itself; fixed choices mix locales with a
        // country, such as FRANCE fr_FR, JAPAN ja_JP, SIMPLIFIED_CHINESE zh_CN and
        // TRADITIONAL_CHINESE zh_TW, with language-only locales such as es, pl or ru.
        Locale locale;
        switch (language) {
            case 0://跟随系统
                locale = Resources.getSystem().getConfiguration().locale;
                break;
            case 1: //default "zh_CN"
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2: //"zh_TW"
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3: //英文
                locale = Locale.ENGLISH;
                break;
            case 4: //德文
                locale = Locale.GERMAN;
                break;
            case 5: //西班牙
                locale = new Locale("es");
                break;
            case 6: //波兰语
                locale = new Locale("pl");
                break;
            case 7: //法国
                locale = Locale.FRANCE;
                break;
            case 8: //意大利
                locale = Locale.ITALIAN;
                break;
            case 9: //荷兰语
                locale = new Locale("nl");
                break;
            case 10: //韩语
                locale = Locale.KOREAN;
                break;
            case 11: //日语
                locale = Locale.JAPAN;
                break;
            case 12: //捷克
                locale = new Locale("cs");
                break;
            case 13: //阿拉伯
                locale = new Locale("ar");
                break;
            case 14: //斯洛伐克
                locale = new Locale("sk");
                break;
            case 15: //匈牙利
                locale = new Locale("hu");
                break;
            case 16: //葡萄牙
                locale = new Locale("pt");
                break;
            case 17: //土耳其
                locale = new Locale("tr");
                break;
            case 18: //越南
                locale = new Locale("vi");
                break;
            case 19: //俄文
                locale = new Locale("ru");
                break;
            case 20: //泰文
                locale = new Locale("th");
                break;
            default:
                locale = Locale.ENGLISH;
                break;
        }

        return wrap(context, locale);
    }

    /**
     * 设置语言
     */
    private static Context wrap(Context context, Locale locale) {
        // The Configuration object is the one held by the passed context's Resources, so setLocale
        // changes that live object before it is also used for the new context.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // From Android N, resource lookup follows the LocaleList, so a single-entry list limits it
        // to the chosen locale; older versions use setLocale alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.setLocale(locale);
        }

        //创建上下文context同时更新资源
        resources.updateConfiguration(configuration, dm);
        Context mContext = context.createConfigurationContext(configuration);
        // The process default Locale becomes US whatever language was chosen, so String.format,
        // date and number formatting that rely on the default follow US rules, while resource
        // strings follow the chosen locale.
        Locale.setDefault(Locale.US);//默认 Locale 设为 US
        return mContext;
    }


    /**
     * 获取应用当前语言
     */
    public static int getCurrentLanguage(int language) {
        // Every branch below assigns type, so −1 is never returned.
        int type = -1;
        if (language == 0) {  //如果跟随系统返回的是系统语言

            // The system branch recognises zh, en, de, es, pl, fr, it, nl, ko, ja, cs, sk and hu
            // in that order; any other system language, such as ar, pt, tr or vi, gives
            // AppSupportLanguageType_en.
            if (Resources.getSystem().getConfiguration().locale.toString().startsWith(Locale.CHINESE.toString())) {  //中文
                if (Resources.getSystem().getConfiguration().locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
                    type = AppSupportLanguageType_zh_Hans;   //简体中文
                } else {
                    type = AppSupportLanguageType_zh_Hant;    //繁体中文
                }
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith(Locale.ENGLISH.toString())) {
                type = AppSupportLanguageType_en;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("de")) {
                type = AppSupportLanguageType_de;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("es")) {
                type = AppSupportLanguageType_es;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("pl")) {
                type = AppSupportLanguageType_pl;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("fr")) {
                type = AppSupportLanguageType_fr;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("it")) {
                type = AppSupportLanguageType_it;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("nl")) {
                type = AppSupportLanguageType_nl;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ko")) {
                type = AppSupportLanguageType_ko;
            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("ja")) {
                type = AppSupportLanguageType_ja;

            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("cs")) {
                type = AppSupportLanguageType_cs;

            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("sk")) {
                type = AppSupportLanguageType_sk;

            } else if (Resources.getSystem().getConfiguration().locale.toString().startsWith("hu")) {
                type = AppSupportLanguageType_hu;


            } else {
                type = AppSupportLanguageType_en;
            }
        } else {
            // Shifting by one makes setting 1 hit case 0; for example setting 4 (German) gives
            // case 3, type de = 3, and setting 13 gives case 12, type ar = 17. Settings 19 and 20
            // become 18 and 19, which have no case and give en, as does any other value.
            switch (language - 1) {
                case 0: //简体中文
                    type = AppSupportLanguageType_zh_Hans;
                    break;
                case 1: //繁体中文
                    type = AppSupportLanguageType_zh_Hant;
                    break;
                case 2: //英文
                    type = AppSupportLanguageType_en;
                    break;
                case 3: //德文
                    type = AppSupportLanguageType_de;
                    break;
                case 4: //西班牙文
                    type = AppSupportLanguageType_es;
                    break;
                case 5: //波兰文
                    type = AppSupportLanguageType_pl;
                    break;
                case 6: //法文
                    type = AppSupportLanguageType_fr;
                    break;
                case 7: //意大利
                    type = AppSupportLanguageType_it;
                    break;
                case 8: //荷兰
                    type = AppSupportLanguageType_nl;
                    break;
                case 9: //韩国
                    type = AppSupportLanguageType_ko;
                    break;
                case 10: //日文
                    type = AppSupportLanguageType_ja;
                    break;
                case 11: //捷克
                    type = AppSupportLanguageType_cs;
                    break;
                case 12: //阿拉伯
                    type = AppSupportLanguageType_ar;
                    break;
                case 13: //斯洛伐克
                    type = AppSupportLanguageType_sk;
                    break;
                case 14: //匈牙利
                    type = AppSupportLanguageType_hu;
                    break;
                case 15: //葡萄牙
                    type = AppSupportLanguageType_pt;
                    break;
                case 16: //土耳其
                    type = AppSupportLanguageType_tr;
                    break;
                case 17: //越南
                    type = AppSupportLanguageType_vi;
                    break;
                default:
                    type = AppSupportLanguageType_en;
                    break;
            }
        }
        return type;
    }
}
