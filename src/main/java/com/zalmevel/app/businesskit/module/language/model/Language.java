/*
 * Holds the app's language tables and the logic that reads, maps and switches the chosen language.
 * Each language appears under three parallel keys: a stored type, a locale-style parameter code
 * and a native display name. The static methods translate between these with switch statements or
 * if chains. The current choice is persisted as a Gson-encoded Language under the preference key
 * languageObj; readers decode it and fall back to a default when it is missing or unreadable.
 * showLanguageWindow writes it through finishLanguageSet after updating the activity and
 * application configurations, and several methods fall back to the device locale when nothing is
 * stored.
 */
package com.zalmevel.app.businesskit.module.language.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.imlib.constant.IMLanguage;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Instances carry only a type key and a display name. They are what gets encoded to, and decoded
 * from, the languageObj preference.
 */
public class Language {
	public static ArrayList<Language> ALL_LANGS = new ArrayList<>();
	public Language(String type , String type4Show){
		this.type = type;
		this.type4Show = type4Show;
	}
	/**
	 * Stored type keys. These are the values switched on in currentLanguage and
	 * getCurrentLanguageTypeParam, so a new language needs a case in both switches and a branch in
	 * showLanguageWindow.
	 */
	public interface Type{
		/** 简体中文*/
		String SIMPLED_CHINESE = "simple_chinese";
		/** 繁体中文*/
		String TRADITIONAL_CHINESE = "traditional_chinese";
		/** 美国英语*/
		String ENGLISH = "english";
		/** 西班牙语*/
		String SPANISH = "spanish";
		/** 法语*/
		String FRENCH = "french";
		/** 葡萄牙语*/
		String PORTUGUESE = "portuguese";
		/** 阿拉伯语*/
		String ARABIC = "arabic";
		/** 俄语*/
		String RUSSIAN = "russian";
		/** 日语*/
		String JAPANESE = "japanese";
		/** 德语*/
		String GERMAN = "german";
		/** 韩语*/
		String KOREAN = "korean";
		/** 泰语*/
		String THAI = "thai";



	}

	/**
	 * Locale-style codes. Callers pass them to showLanguageWindow and isSameLanguage, and
	 * getCurrentLanguageTypeParam, getLocalLangType and getLangTypeByShow return them.
	 */
	public interface TypeParam{
		/** 简体中文*/
		String SIMPLED_CHINESE = "zh_CN";
		/** 繁体中文*/
		String TRADITIONAL_CHINESE = "zh_TW";
		/** 美国英语*/
		String ENGLISH = "en_US";
		/** 西班牙语*/
		String SPANISH = "es_ES";
		/** 法语*/
		String FRENCH = "fr_FR";
		/** 葡萄牙语*/
		String PORTUGUESE = "pt_PT";
		/** 阿拉伯语*/
		String ARABIC = "ar_AE";
		/** 俄语*/
		String RUSSIAN = "ru_RU";
		/** 日语*/
		String JAPANESE = "ja_JP";
		/** 德语*/
		String GERMAN = "de_DE";
		/** 韩语*/
		String KOREAN = "ko_KR";
		/** 泰语*/
		String THAI = "th_TH";
	}

/**
 * Native display names. currentLanguage and getLang4Show return them, and getLangTypeByShow uses
 * them as case labels to map a stored languageName back to a code.
 */
public interface Type4Show{
	/** 简体中文*/
	String SIMPLED_CHINESE = "简体中文";
	/** 繁体中文*/
	String TRADITIONAL_CHINESE = "繁體中文";
	/** 美国英语*/
	String ENGLISH = "English";
	/** 西班牙语*/
	String SPANISH = "El español";
	/** 法语*/
	String FRENCH = "Français";
	/** 葡萄牙语*/
	String PORTUGUESE = "Português";
	/** 阿拉伯语*/
	String ARABIC = "عربي";
	/** 俄语*/
	String RUSSIAN = "русский";
	/** 日语*/
	String JAPANESE = "日本語";
	/** 德语*/
	String GERMAN = "Deutsch";
	/** 韩语*/
	String KOREAN = "한국어";
	/** 泰语*/
	String THAI = "ภาษาไทย";
}
		
	private String type;//语言类型标识
	
	private String type4Show;//UI展示用
	
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType4Show() {
		return type4Show;
	}
	public void setLang4Show(String type4Show) {
		this.type4Show = type4Show;
	}
	
	/**
    * 判断一个语言是否和当前语言相同
    * @param lang
    * @return
    */
    public static boolean isSameLanguage(Context context ,String lang) {
    	// True only when the stored language's display name and the given code name the same
    	// language. Example: stored type english makes currentLanguage return English, so lang
    	// en_US gives true and zh_CN gives false. Each clause calls currentLanguage again,
    	// re-reading and re-decoding the preference, and a code outside TypeParam never matches.
    	if ((currentLanguage(context).equals(Type4Show.ENGLISH) && lang.equals(TypeParam.ENGLISH) 
    			|| (currentLanguage(context).equals(Type4Show.TRADITIONAL_CHINESE) && lang.equals(TypeParam.TRADITIONAL_CHINESE))
    			|| (currentLanguage(context).equals(Type4Show.SIMPLED_CHINESE) && lang.equals(TypeParam.SIMPLED_CHINESE))
    			|| (currentLanguage(context).equals(Type4Show.SPANISH) && lang.equals(TypeParam.SPANISH))
    			|| (currentLanguage(context).equals(Type4Show.FRENCH) && lang.equals(TypeParam.FRENCH))
    			|| (currentLanguage(context).equals(Type4Show.PORTUGUESE) && lang.equals(TypeParam.PORTUGUESE))
    			|| (currentLanguage(context).equals(Type4Show.ARABIC) && lang.equals(TypeParam.ARABIC))
    			|| (currentLanguage(context).equals(Type4Show.RUSSIAN) && lang.equals(TypeParam.RUSSIAN))
    			|| (currentLanguage(context).equals(Type4Show.JAPANESE) && lang.equals(TypeParam.JAPANESE))
    			|| (currentLanguage(context).equals(Type4Show.GERMAN) && lang.equals(TypeParam.GERMAN))
    			|| (currentLanguage(context).equals(Type4Show.KOREAN) && lang.equals(TypeParam.KOREAN))
				|| (currentLanguage(context).equals(Type4Show.THAI) && lang.equals(TypeParam.THAI))
				)) {
    		return true;
    	}
    	return false;
    }
	
	public static String currentLanguageName(Context context){
		// Reads the stored languageName. When it is missing or empty, the result is the simplified
		// Chinese display name, not a guess from the device locale.
		String name = SharedPreferencesUtil.getString(context,"languageName");// 当前语言
		if (!TextUtils.isEmpty(name)){
			return name;
		}

		return Type4Show.SIMPLED_CHINESE;
	}
	
	public static String currentLanguageID(Context context){
		// Returns an empty string, never null, when no languageID is stored.
		String id = SharedPreferencesUtil.getString(context,"languageID");
		if (!TextUtils.isEmpty(id)){
			return id;
		}

		return "";
	}
	
	public static String getCurrentLanguageType(Context context){
		// Gives the same result as getCurrentLanguageTypeParam, including its English default.
		return getCurrentLanguageTypeParam(context);

	}
	
    public static String currentLanguage(Context context){

	    String languageObjStr = SharedPreferencesUtil.getString(context,"languageObj");// 当前语言
	    // With no stored languageObj, a default simplified Chinese Language is encoded, so the
	    // decode below runs the same way in both cases.
	    if (TextUtils.isEmpty(languageObjStr)){
	    	Language def = new Language(Type.SIMPLED_CHINESE,Type4Show.SIMPLED_CHINESE);
	    	languageObjStr = GsonUtil.encode(def);
	    }
	    Language languageObj;
	    try {
		    languageObj = (Language) GsonUtil.decode(languageObjStr,Language.class);
	    }catch (Exception e){
	    	languageObj = new Language(Type.SIMPLED_CHINESE,Type4Show.SIMPLED_CHINESE);
	    }
		String type = languageObj.getType();

		//新增语言一定要添加
		switch(type){
			// default shares the simplified Chinese branch, so any stored type not listed here is
			// shown as simplified Chinese.
			case Type.SIMPLED_CHINESE:
			default:
				return Type4Show.SIMPLED_CHINESE;
			case Type.TRADITIONAL_CHINESE:
				return Type4Show.TRADITIONAL_CHINESE;
			case Type.ENGLISH:
				return Type4Show.ENGLISH;
			case Type.SPANISH:
				return Type4Show.SPANISH;
			case Type.FRENCH:
				return Type4Show.FRENCH;
			case Type.PORTUGUESE:
				return Type4Show.PORTUGUESE;
			case Type.ARABIC:
				return Type4Show.ARABIC;
			case Type.RUSSIAN:
				return Type4Show.RUSSIAN;
			case Type.JAPANESE:
				return Type4Show.JAPANESE;
			case Type.GERMAN:
				return Type4Show.GERMAN;
			case Type.KOREAN:
				return Type4Show.KOREAN;
			case Type.THAI:
				return Type4Show.THAI;
		}

	}

	/**
	* 根据系统语言返回语言id
	*/
	public static String getLocalLanguage(){
		try {
			Locale currentLocale;
			// From API 24 the first entry of the user's locale list is used; earlier versions use
			// the default locale.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				currentLocale = LocaleList.getDefault().get(0);
			} else {
				currentLocale = Locale.getDefault();
			}
			String localLanguage = currentLocale.getLanguage();
			// Returns 8 for English, 7 for Chinese with country CN and 9 for Chinese with any
			// other or no country, and 100 for Thai. Every other language, an empty language code,
			// or an exception during lookup ends at 10.
			if(!TextUtils.isEmpty(localLanguage)){
				if(localLanguage.equals("en")){
					return "8";
				}else if(localLanguage.equals("zh")){
					if(currentLocale.getCountry().equals("CN")){
						return "7";
					}else{
						return "9";
					}
				}else if(localLanguage.equals("th")){
					return "100";
				}
			}

		}catch (Exception e){
			e.printStackTrace();

		}
		return "10";
	}
	public static String getLang4Show(Context context){

		String languageObj = SharedPreferencesUtil.getString(context,"languageObj");
		// A stored languageObj takes precedence and is resolved through currentLanguage. Only
		// without it is the device locale consulted.
		if (!TextUtils.isEmpty(languageObj)){
			return currentLanguage(context);
		}
		//系统语言
		String LangULocal = "";

		Locale currentLocale;
		// Unlike getLocalLangType, this reads Locale.getDefault() on every API level rather than
		// the locale list.
		currentLocale = Locale.getDefault();

		// Only the language code is compared, e.g. a device locale of fr_CA gives the French
		// display name.
		if("en".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.ENGLISH;
		}else if("zh".equals(currentLocale.getLanguage())){
			// Only country TW yields traditional Chinese; zh_HK or a plain zh become simplified.
			if("TW".equals(currentLocale.getCountry())){
				LangULocal = Type4Show.TRADITIONAL_CHINESE;
			}else{
				LangULocal = Type4Show.SIMPLED_CHINESE;
			}
		}else if("ar".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.ARABIC;
		}else if("de".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.GERMAN;
		}else if("es".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.SPANISH;
		}else if("fr".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.FRENCH;
		}else if("ja".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.JAPANESE;
		}else if("ko".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.KOREAN;
		}else if("pt".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.PORTUGUESE;
		}else if("ru".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.RUSSIAN;
		}else if("th".equals(currentLocale.getLanguage())){
			LangULocal = Type4Show.THAI;
		}else{
			// Unmatched languages default to simplified Chinese here, while getLocalLangType
			// defaults to English.
			LangULocal = Type4Show.SIMPLED_CHINESE;
		}

		return LangULocal;

	}

	/**
	 * 语言参数
	 * @param context
	 * @return
     */
	public static String getCurrentLanguageTypeParam(Context context){


		String languageObjStr = SharedPreferencesUtil.getString(context,"languageObj");// 当前语言
		// Mirrors currentLanguage but returns the parameter code, and defaults to English when the
		// preference is missing or unreadable. Example: stored type thai gives th_TH.
		if (TextUtils.isEmpty(languageObjStr)){
			Language def = new Language(Type.ENGLISH,Type4Show.ENGLISH);
			languageObjStr = GsonUtil.encode(def);
		}
		Language languageObj;
		try {
			languageObj = (Language) GsonUtil.decode(languageObjStr,Language.class);
		}catch (Exception e){
			languageObj = new Language(Type.ENGLISH,Type4Show.ENGLISH);
		}
		String type = languageObj.getType();
		// An unrecognised type returns the English parameter "en_US".
		switch(type){
			case Type.SIMPLED_CHINESE:
				return TypeParam.SIMPLED_CHINESE;
			case Type.TRADITIONAL_CHINESE:
				return TypeParam.TRADITIONAL_CHINESE;
			case Type.ENGLISH:
			default:
				return TypeParam.ENGLISH;
			case Type.SPANISH:
				return TypeParam.SPANISH;
			case Type.FRENCH:
				return TypeParam.FRENCH;
			case Type.PORTUGUESE:
				return TypeParam.PORTUGUESE;
			case Type.ARABIC:
				return TypeParam.ARABIC;
			case Type.RUSSIAN:
				return TypeParam.RUSSIAN;
			case Type.JAPANESE:
				return TypeParam.JAPANESE;
			case Type.GERMAN:
				return TypeParam.GERMAN;
			case Type.KOREAN:
				return TypeParam.KOREAN;
			case Type.THAI:
				return TypeParam.THAI;
		}

	}

	/**
	 * 获取设置的国际化语言
	 * @param context
	 * @return
	 */
	public static String getAppLangType(Context context){
		// Lookup order is the stored languageType first, then the stored languageName mapped
		// through getLangTypeByShow, then the device locale. Example: no languageType and a
		// languageName of Deutsch gives de_DE. All reads go through UtilContext.getApp().
		String languageType = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageType");
		if(TextUtils.isEmpty(languageType)){
			String languageName = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageName");
			if(TextUtils.isEmpty(languageName)) {
				languageType = getLocalLangType();
			}else{
				languageType = getLangTypeByShow(languageName);
			}
		}
		return languageType;
	}

	/**
	 * 根据系统语言选取对应的languagetype
	 * @return
	 */
	private static String getLocalLangType(){
		String LangULocal = "";

		Locale currentLocale;
		// Picks the first user-preferred locale from API 24 on, and the default locale before
		// that.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			currentLocale = LocaleList.getDefault().get(0);
		} else {
			currentLocale = Locale.getDefault();
		}

		// Only the language part is compared, e.g. es_MX gives es_ES.
		if("en".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.ENGLISH;
		}else if("zh".equals(currentLocale.getLanguage())){
			// Only TW maps to zh_TW; any other Chinese country, or none, maps to zh_CN.
			if("TW".equals(currentLocale.getCountry())){
				LangULocal = TypeParam.TRADITIONAL_CHINESE;
			}else{
				LangULocal = TypeParam.SIMPLED_CHINESE;
			}
		}else if("ar".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.ARABIC;
		}else if("de".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.GERMAN;
		}else if("es".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.SPANISH;
		}else if("fr".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.FRENCH;
		}else if("ja".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.JAPANESE;
		}else if("ko".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.KOREAN;
		}else if("pt".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.PORTUGUESE;
		}else if("ru".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.RUSSIAN;
		}else if("th".equals(currentLocale.getLanguage())){
			LangULocal = TypeParam.THAI;
		}else {
			// Any unmatched language code falls back to en_US.
			LangULocal = TypeParam.ENGLISH;
		}

		return LangULocal;
	}

	/**
	 * 根据要显示的语言类型返回对应的languageType
	 * @param languageName
	 * @return
	 */
	public static String getLangTypeByShow(String languageName){
		// Starts at en_US, so a name that matches no case returns English. A null languageName
		// makes the string switch throw NullPointerException.
		String retLangTypeStr = TypeParam.ENGLISH;
		switch (languageName){
			case Type4Show.SIMPLED_CHINESE:
				retLangTypeStr = TypeParam.SIMPLED_CHINESE;
				break;
			case Type4Show.TRADITIONAL_CHINESE:
				retLangTypeStr = TypeParam.TRADITIONAL_CHINESE;
				break;
			case Type4Show.ENGLISH:
				retLangTypeStr = TypeParam.ENGLISH;
				break;
			case Type4Show.ARABIC:
				retLangTypeStr = TypeParam.ARABIC;
				break;
			case Type4Show.FRENCH:
				retLangTypeStr = TypeParam.FRENCH;
				break;
			case Type4Show.GERMAN:
				retLangTypeStr = TypeParam.GERMAN;
				break;
			case Type4Show.JAPANESE:
				retLangTypeStr = TypeParam.JAPANESE;
				break;
			case Type4Show.KOREAN:
				retLangTypeStr = TypeParam.KOREAN;
				break;
			case Type4Show.PORTUGUESE:
				retLangTypeStr = TypeParam.PORTUGUESE;
				break;
			case Type4Show.RUSSIAN:
				retLangTypeStr = TypeParam.RUSSIAN;
				break;
			case Type4Show.SPANISH:
				retLangTypeStr = TypeParam.SPANISH;
				break;
			case Type4Show.THAI:
				retLangTypeStr = TypeParam.THAI;
				break;
		}

		return retLangTypeStr;
	}

	/**
	 * 切换到所选语言
	 * @param activity
	 * @param selectedLanguageCode
     */
	public static void showLanguageWindow(Activity activity, String selectedLanguageCode) {

		Configuration config;
		DisplayMetrics dm;
		Resources appResources;
		Configuration conf ;
		DisplayMetrics appDm ;
		// config belongs to the activity's resources and conf to the application's. Both are
		// changed, so lookups through either resources object use the new locale.
		config = activity.getResources().getConfiguration();
		dm = activity.getResources().getDisplayMetrics();
		appResources = AppApplication.getInstance().getResources();
		conf = appResources.getConfiguration();
		appDm = appResources.getDisplayMetrics();

		Language newLang;
		// Each branch sets both locales, passes the matching IMLanguage to
		// IMUtils.setCurrentLanguage and builds the Language to persist. These branches must stay
		// aligned with TypeParam.
		if(TypeParam.SIMPLED_CHINESE.equals(selectedLanguageCode)){
			config.locale = Locale.SIMPLIFIED_CHINESE; //zh_CN
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
			newLang = new Language(Type.SIMPLED_CHINESE,Type4Show.SIMPLED_CHINESE); //简体中文

		}else if(TypeParam.ENGLISH.equals(selectedLanguageCode)){
			config.locale = Locale.ENGLISH ;  //英文
			conf.locale = Locale.ENGLISH;
			IMUtils.setCurrentLanguage(IMLanguage.en_us);
			newLang = new Language(Type.ENGLISH,Type4Show.ENGLISH); //美国英语

		}else if(TypeParam.TRADITIONAL_CHINESE.equals(selectedLanguageCode)){
			config.locale = Locale.TRADITIONAL_CHINESE ;
			conf.locale = Locale.TRADITIONAL_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_tw);
			newLang = new Language(Type.TRADITIONAL_CHINESE,Type4Show.TRADITIONAL_CHINESE); //繁体中文

		}else if(TypeParam.SPANISH.equals(selectedLanguageCode)){
			// The chained assignment puts one language-only Locale with an empty country into both
			// configurations.
			conf.locale =  config.locale = new Locale("es", "");
			IMUtils.setCurrentLanguage(IMLanguage.es_es);
			newLang = new Language(Type.SPANISH,Type4Show.SPANISH); //西班牙语

		}else if(TypeParam.FRENCH.equals(selectedLanguageCode)){
			config.locale = Locale.FRENCH ;
			conf.locale = Locale.FRENCH;
			IMUtils.setCurrentLanguage(IMLanguage.fr_fr);
			newLang = new Language(Type.FRENCH,Type4Show.FRENCH); //法语

		}else if(TypeParam.PORTUGUESE.equals(selectedLanguageCode)){
			conf.locale = config.locale = new Locale("pt", "");
			IMUtils.setCurrentLanguage(IMLanguage.pt_pt);
			newLang = new Language(Type.PORTUGUESE,Type4Show.PORTUGUESE); //葡萄牙语

		}else if(TypeParam.ARABIC.equals(selectedLanguageCode)){
			conf.locale = config.locale = new Locale("ar", "");
			IMUtils.setCurrentLanguage(IMLanguage.ar_ae);
			newLang = new Language(Type.ARABIC,Type4Show.ARABIC); //阿拉伯语

		}else if(TypeParam.RUSSIAN.equals(selectedLanguageCode)){
			conf.locale = config.locale = new Locale("ru","");
			IMUtils.setCurrentLanguage(IMLanguage.ru_ru);
			newLang = new Language(Type.RUSSIAN,Type4Show.RUSSIAN); //俄语

		}else if(TypeParam.JAPANESE.equals(selectedLanguageCode)){
			config.locale = Locale.JAPANESE ;
			conf.locale = Locale.JAPANESE;
			IMUtils.setCurrentLanguage(IMLanguage.ja_jp);
			newLang = new Language(Type.JAPANESE,Type4Show.JAPANESE); //日语

		}else if(TypeParam.GERMAN.equals(selectedLanguageCode)){
			config.locale = Locale.GERMAN ;
			conf.locale = Locale.GERMAN;
			IMUtils.setCurrentLanguage(IMLanguage.de_de);
			newLang = new Language(Type.GERMAN,Type4Show.GERMAN); //德语

		}else if(TypeParam.KOREAN.equals(selectedLanguageCode)){
			config.locale = Locale.KOREAN ;
			conf.locale = Locale.KOREAN;
			IMUtils.setCurrentLanguage(IMLanguage.ko_kr);
			newLang = new Language(Type.KOREAN,Type4Show.KOREAN); //韩语

		} else if (TypeParam.THAI.equals(selectedLanguageCode)) {
			conf.locale = config.locale = new Locale("th", "");
			IMUtils.setCurrentLanguage(IMLanguage.th_th);
			newLang = new Language(Type.THAI,Type4Show.THAI); //泰语
		}else{
			config.locale = Locale.SIMPLIFIED_CHINESE ; //中文
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
			newLang = new Language(Type.SIMPLED_CHINESE,Type4Show.SIMPLED_CHINESE); //简体中文

		}

		// Both configurations are applied before finishLanguageSet persists the choice and
		// restarts.
		activity.getResources().updateConfiguration(config, dm);
		appResources.updateConfiguration(conf, appDm);

		finishLanguageSet(activity,newLang);
	}

	/**
	 * 保存新语言并重新启动StartActivity
	 * @param activity
	 * @param newLang
	 */
	private static void finishLanguageSet(Activity activity, Language newLang){
		// This languageObj is what currentLanguage, getCurrentLanguageTypeParam and getLang4Show
		// later decode, so it is written before the restart.
		SharedPreferencesUtil.saveData(activity, "languageObj", GsonUtil.encode(newLang));
		Intent intent = new Intent(activity, StartActivity.class);
		intent.putExtra("isFromApp", true);
		// NEW_TASK together with CLEAR_TASK discards the existing task's activities, so the app
		// restarts from StartActivity under the new locale. The two extras are set for
		// StartActivity to read.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("ACTION_NEED_SWITCH_LANGUAGE", true);
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply these animations to this
		// transition.
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

	}
	
}
