/*
 * Adds a cache-then-network layer over `AppVolley` for encrypted requests, keyed by the `RT`
 * parameter. A cached copy, from memory or from a file under `filesDir/cachedata`, is delivered
 * first through `AppVolley.onApiResponse`. A network fetch always follows, so the listener may be
 * called twice. The fresh reply is fetched raw and parsed with the caller's class, and it is
 * written back to both caches only when it parses to a `ServerResponse` whose status is true.
 * Requests without encryption skip the cache and go straight to `AppVolley`.
 */
package com.quareto.orahi.volley;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ServerResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppVolleyCacheManager {
    /**
     * Lives for the whole process and has no eviction. A disk hit is copied here, so later calls
     * skip the file read.
     */
    private static HashMap<String, String> memoryCache = new HashMap<>();

    /**
     * `params` must contain the `RT` entry used for the cache key. `finalUrl` is passed on as the
     * relative `url` to `AppVolley`, which adds the base.
     */
    public static void processRequest(final int taskcode, final Class classType, boolean isEncrypted, final String tag, String finalUrl, final Map<String, String> params, RequestMethod requestMethod, final VolleyListener listener) {
        Log.d("AppVolleyCacheManager", "Getting feeds");
        final String rt = params.get("RT");


        final String RtTAG = "_new";
        // Example: `RT` "12" gives key "12_new" and file "12_new.txt". A missing `RT` concatenates
        // to "null_new".
        final String cacheKey = rt + RtTAG;

        if (!isEncrypted) {
            AppVolley.processRequest(taskcode, classType, tag, finalUrl, params, requestMethod, listener);
        } else {

            // A key that is present in memory but holds an empty value sends nothing from cache,
            // and the disk is not consulted either.
            if (memoryCache.containsKey(cacheKey)) {
                String feedCache = memoryCache.get(cacheKey);
                if (!TextUtils.isEmpty(feedCache)) {
                    try {
                        Log.i("AppVolleyCacheManager", "Data found in Cache Map, Sending Success Response");
                        AppVolley.onApiResponse(params, classType, feedCache, listener, taskcode);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else {
                // `readFromFile` creates an empty file for an unknown key. That yields "", which
                // the emptiness check treats as a cache miss.
                String feedCache = readFromFile(cacheKey);
                if (feedCache != null && !TextUtils.isEmpty(feedCache)) {
                    try {
                        Log.i("AppVolleyCacheManager", "Data found on HardDisk, Sending Success Response");
                        memoryCache.put(cacheKey, feedCache);
                        AppVolley.onApiResponse(params, classType, feedCache, listener, taskcode);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            // Always refresh from the network; a successful response replaces the cached copy
            AppVolley.processRequest(taskcode, null, tag, finalUrl, params, requestMethod, new VolleyListener() {
                @Override
                public void onSuccessResponse(SMResponse response, int taskCode) {
                    if (listener != null){
                        final String responseStr = (String)response.getResponse();
                        AppVolley.onApiResponse(params, classType, responseStr, new VolleyListener() {
                            @Override
                            public void onSuccessResponse(SMResponse response, int taskCode) {
                                // Only a successful `ServerResponse` refreshes the caches, and the
                                // listener is called before the write. Any other parsed result is
                                // still passed on as success but is not cached.
                                if ((response.getResponse() instanceof ServerResponse) &&  ((ServerResponse)response.getResponse()).isStatus()){
                                    listener.onSuccessResponse(response, taskCode);
                                    writeToFile(cacheKey, responseStr);
                                    memoryCache.put(cacheKey, responseStr);
                                }
                                else{
                                    listener.onSuccessResponse(response, taskCode);
                                }
                            }

                            @Override
                            public void onFailureResponse(SMResponse response, int taskCode) {
                                listener.onFailureResponse(response, taskCode);
                            }
                        }, taskCode);
                    }
                }

                @Override
                public void onFailureResponse(SMResponse response, int taskCode) {
                    Log.i("AppVolleyCacheManager", "Sending Failure Response");
                    SMResponse smResponse = new SMResponse();
                    smResponse.setCustomException(new CustomException("Error while downloading", new VolleyError()));

                    if (listener != null) {
                        listener.onFailureResponse(smResponse, taskCode);
                    }
                }
            });

        }
    }

    /**
     * Overwrites the whole file with the string's bytes in the platform default charset, matching
     * `readFromFile`. If `getEncryptedData` returns non-null, that value is stored instead.
     */
    private static void writeToFile(String key, String rt) {

        File file = getFile(key);
        if (file != null) {

            FileOutputStream out = null;
            try {

                String encryptedStr = getEncryptedData(rt);
                if (encryptedStr != null) {
                    rt = encryptedStr;
                }
                out = new FileOutputStream(file);
                out.write(rt.getBytes());
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getEncryptedData(String rt) {
        return null;
    }

    public static String getDecryptedData(String rt) {
        return null;
    }

    /**
     * Creates the `cachedata` directory and an empty file when absent, so callers get an existing
     * file. It returns null only when file creation throws.
     */
    public static File getFile(String key) {
        String filePath = AppController.getInstance().getFilesDir().getAbsolutePath()
                + File.separator + "cachedata" + File.separator + key + ".txt";
        Log.i("AppVolleyCacheManager", "FileName" + filePath);
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        return file;
    }

    /**
     * Removes only the files on disk. Entries already in `memoryCache` remain until the process
     * ends.
     */
    public static void deleteCacheFolder() {
        String filePath = AppController.getInstance().getFilesDir().getAbsolutePath()
                + File.separator + "cachedata";
        File file = new File(filePath);
        if (file.exists())
            deleteRecursive(file);
    }

    /**
     * Directories are emptied depth-first before deletion, since a non-empty directory cannot be
     * deleted. The final call removes the argument itself.
     */
    static void deleteRecursive(File fileOrDirectory) {
        Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + fileOrDirectory.getPath());

        if (fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list()) {

                File temp = new File(fileOrDirectory, child);
                if (temp.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + temp.getPath());
                    deleteRecursive(temp);
                } else {
                    Log.d("DeleteRecursive", "Delete File" + temp.getPath());
                    if (!temp.delete()) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }
            }

        fileOrDirectory.delete();
    }

    /**
     * Reads the whole file into a buffer sized from `file.length()` and decodes it with the
     * default charset. It returns null on I/O errors, and "" for a newly created empty file.
     */
    private static String readFromFile(String key) {

        File file = getFile(key);
        String feed = null;
        if (file != null) {
            int length = (int) file.length();

            byte[] bytes = new byte[length];

            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                in.read(bytes);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            feed = new String(bytes);
            Log.i("AppVolleyCacheManager", "Data read from File" + feed);
            String decryptedFeed = getDecryptedData(feed);
            if (decryptedFeed != null) {
                feed = decryptedFeed;
            }
        }
        return feed;
    }
}
