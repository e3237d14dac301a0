/*
 * Keeps one static Resources object bound to a chosen locale, so strings can be read in that
 * language whatever the device setting is. setLanguage builds it for the "zh" or "en" code and
 * stores it in the shared field. getString reads from that field. If no language was ever set,
 * getString first builds resources from the context's current locale. Every caller shares this one
 * field.
 */
package com.nortetor.open.api.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import java.util.Locale;

public class TXGLanguageResource {

    private static Resources languageRes = null;

    /**
     * Returns false and leaves the stored resources unchanged when the context, the language or
     * the context's resources are missing, or when the code is neither zh nor en. The
     * do-while(false) lets each check break out to the single return.
     */
    public static boolean setLanguage(@NonNull Context ctx, String language){
        boolean ret = false;

        do {
            String localeName;
            if(ctx == null || language == null || language.isEmpty())
                break;

            Resources resources = ctx.getResources();
            if(resources == null)
                break;

            if( language.compareTo(TXGLanguage.ZH.getName()) == 0){
                localeName = TXGLanguage.ZH.getName();
            } else if(language.compareTo(TXGLanguage.EN.getName()) == 0){
                localeName = TXGLanguage.EN.getName();
            } else{
                break;
            }

            languageRes = getResourcesByLocale(resources, localeName);
            ret = (languageRes != null);

        } while(false);

        return ret;
    }

    /**
     * Returns an empty string when ctx is null.
     */
    public static String getString(@NonNull Context ctx, int id){
        String ret = "";

        do {
            if(ctx == null)
                break;

            // Builds the resources lazily in the current locale; a later setLanguage call replaces
            // them.
            if(languageRes == null){
                languageRes = resetLocale(ctx.getResources());
                if(languageRes == null)
                    break;
            }

            ret = languageRes.getString(id);

        } while(false);

        return ret;
    }

    private static Resources getResourcesByLocale(Resources resources, String localeName) {

        Configuration conf = new Configuration(resources.getConfiguration());
        conf.locale = new Locale(localeName);

        resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), conf);

        return resources;
    }

    private static Resources resetLocale(Resources resources) {

        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = resources.getConfiguration().locale;

        resources = new Resources(resources.getAssets(), resources.getDisplayMetrics(), config);

        return resources;
    }


}
