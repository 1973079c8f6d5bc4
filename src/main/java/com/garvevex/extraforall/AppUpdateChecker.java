/*
 * Checks a remote server on a background thread for app-update data and more-apps data, and caches
 * both in the private myAppManagerPrefs store. Constructing an instance starts the work at once:
 * checkUpdate runs, then checkMoreApps. Each check opens a connection and compares the response's
 * Cache-Control header with the value saved last time. Only when they differ does it read the body
 * through fetchUrl and save it together with the new header value. Both checks share the
 * connection field, so fetchUrl always reads whichever connection was opened last.
 */
package com.garvevex.extraforall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdateChecker {
    private Context context;
    private String cachedUpdateFlag,newUpdateFlag;
    private String cachedMoreAppFlag,newMoreAppFlag;
    HttpURLConnection connection;
    SharedPreferences prefs;

    public AppUpdateChecker(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("myAppManagerPrefs", Context.MODE_PRIVATE);
        new UpdateTask().execute();
    }

    private class UpdateTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Order matters: both calls reuse the connection field, so they run one after the
            // other here.
            checkUpdate();
            checkMoreApps();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Expects the body as comma-separated values inside one leading and one trailing character.
     * The substring drops the first character and the last two, the last being the newline that
     * fetchUrl appends. For example, "[5,market,1]\n" becomes "5,market,1", which gives
     * versionCode 5, PlayURl "market" and AppStatus 1. A non-numeric first or third field throws
     * NumberFormatException before the commit, so the old flag stays and the next check fetches
     * again.
     */
    private void applyUpdate(String prefJSON){
        String data = prefJSON.substring(1, prefJSON.length() - 2);
        String[] mydata = data.split(",");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("versionCode", Integer.parseInt(mydata[0]));
        editor.putString("PlayURl", mydata[1]);
        editor.putInt("AppStatus", Integer.parseInt(mydata[2]));
        // The header value is saved together with the data, so an unchanged header skips the
        // download next time.
        editor.putString("updateAppFlag", newUpdateFlag);
        editor.commit();
    }

    private void saveMoreApps(String jsonData){
        try{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("moreapps", jsonData);
            editor.putString("moreAppFlag", newMoreAppFlag);
            editor.commit();
        }catch(Exception ee){
            ee.printStackTrace();
        }
    }

    public void checkUpdate(){
        // The default is an empty string, so on the first run it never matches a non-empty header
        // and the body is always fetched.
        cachedUpdateFlag= prefs.getString("updateAppFlag", "");
        String server_url = "https://apps-server.example/AppsManager/updateapps/"+context.getPackageName()+".php";
        try {
            connection = (HttpURLConnection) new URL(server_url).openConnection();
            connection.connect();
            // The header value acts as a change marker. If the server sends no such header, the
            // value is null, the equals check below fails, and the body is fetched.
            newUpdateFlag=connection.getHeaderField("Cache-Control");
            if (!cachedUpdateFlag.equals(newUpdateFlag)) {
                fetchUrl(server_url,"update");
            } else {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole body from the connection field that the caller opened, so it must run right
     * after that caller's connect. The action string picks where the text goes; any other value
     * reads the body and drops it. The connection is disconnected and the reader closed in every
     * case, including when parsing throws.
     */
    public void fetchUrl(String url,String action) {
        BufferedReader reader = null;
        try {
            InputStream stream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // A newline follows every line, including the last one, and applyUpdate relies on
                // it when trimming.
                buffer.append(line+"\n");
            }
            String apiData=buffer.toString();
            if(action.equals("update")){
                applyUpdate(apiData);
            }else if(action.equals("moreapp")){
               saveMoreApps(apiData);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkMoreApps(){
        // This flag is kept apart from the update flag, so each feed is fetched again only when
        // its own header changes.
        cachedMoreAppFlag= prefs.getString("moreAppFlag", "");
        String server_url = "https://apps-server.example/AppsManager/moreapps/ws_moreapps_kids.php?market_url="+context.getPackageName();

        try {
            connection = (HttpURLConnection) new URL(server_url).openConnection();
            connection.connect();
            newMoreAppFlag=connection.getHeaderField("Cache-Control");
            if (!cachedMoreAppFlag.equals(newMoreAppFlag)) {
                fetchUrl(server_url,"moreapp");
            } else {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
