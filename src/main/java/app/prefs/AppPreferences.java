/*
 * Gives app-wide access to one private SharedPreferences file through a lazily created singleton
 * built from the application context. prefs is static and reassigned by every constructor call, so
 * all instances share one store. Getters fall back to false or an empty string, and setters use
 * commit, which writes synchronously.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public static  AppPreferences instance;
    public static SharedPreferences prefs;

    public AppPreferences(Context context){
         prefs = context.getSharedPreferences("APPLICATION_SP", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context){
        if (instance == null){
            synchronized (AppPreferences.class){
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (instance == null){
                    instance = new AppPreferences(context.getApplicationContext());
                }
            }
        }

        return instance;
    }




    /**
     * APP 设置-Debug消息
     */
    public  boolean isDebugMoreMsg(){
        return prefs.getBoolean("DEBUG_MORE_MSG", false);
    }

    /**
     * 用户名
     */
    public String getUserName() {
        return prefs.getString("userName", "");
    }




    public void setType(String type) {
        prefs.edit().putString("type", type).commit();
    }

    public void setLanguage(int language) {
        prefs.edit().putInt("language",language).commit();
    }



    public boolean isCruising(){
        return prefs.getBoolean("isCruising",false);
    }
}
