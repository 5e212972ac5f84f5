/*
 * Fetches a JSON document from the server and turns it into a list of RecordObject, the shape the
 * fragments and the login dialog consume. The one-argument form passes an empty field list, so the
 * two-argument form does a GET; non-empty fields make it a POST. The response must be an object
 * holding a "pecamania" object with an int "count" and a "data" array. Each record copies only the
 * keys it contains; nested "fogasok" entries become RecordData, and "fotok" arrays become lists of
 * photo strings. Errors are logged, not thrown, and a list is always returned.
 */
package hu.selvilin.pecamania;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser
{
    
    /**
     * Load and parse the JSON data from the given URL
     * 
     * @param url The URL to retrieve the data
     * @return The processed data as a list of RecordObject
    */
    public static ArrayList<RecordObject> parseJSON(String url)
    {
        // An empty list rather than null, because the two-argument overload calls isEmpty on it to
        // choose GET.
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        return parseJSON(url, fields);
    }
    
    /**
     * Load and parse the JSON data from the given URL
     * 
     * @param url The URL to retrieve the data
     * @param fields The fields to post; if empty, a GET request is made
     * @return The processed data as a list of RecordObject
    */
    public static ArrayList<RecordObject> parseJSON(String url, List<NameValuePair> fields)
    {
        // Created before the try so it is returned even when fetching or parsing fails. Callers
        // get an empty list, or the records parsed before the failure, and never null.
        ArrayList<RecordObject> list = new ArrayList<RecordObject>();
        try
        {
            String JSONString;
            
            // fields.isEmpty() is the only switch between GET and POST, so a caller cannot POST an
            // empty form through this method.
            if (fields.isEmpty())
            {
                JSONString = Utils.httpGetContents(url);
            }
            else
            {
                JSONString = Utils.httpPostContents(url, fields);
            }
            
            // A body that is not a JSON object, or one missing "pecamania" or "count", throws here
            // and ends in the catch with an empty list.
            JSONObject jObject = new JSONObject(JSONString);
            JSONObject content = jObject.getJSONObject("pecamania");
            int count = content.getInt("count");
            // A count of 0 skips the "data" lookup, so that key may then be absent. The loop
            // trusts count rather than the array's length. A larger count makes getJSONObject
            // throw partway, keeping the records already added; a smaller one ignores the rest.
            // For example {"pecamania":{"count":2,"data":[{"id":5,"status":4},{"id":7}]}} yields
            // two objects with ids 5 and 7, the first with status 4.
            if (count != 0)
            {               
                JSONArray records = content.getJSONArray("data");
                for (int i = 0; i < count; i++)
                {
                    // Every key is optional; an absent key leaves whatever the new RecordObject
                    // holds by default.
                    RecordObject element = new RecordObject();
                    if (records.getJSONObject(i).has("id"))
                    {
                        // getInt also accepts numeric strings, but a non-numeric value throws and
                        // ends the whole parse with the records gathered so far.
                        element.setuId(records.getJSONObject(i).getInt("id"));
                    }
                    if (records.getJSONObject(i).has("res"))
                    {
                        // Read by the login dialog in MainActivity, which compares it to "OK".
                        element.setLoginRes(records.getJSONObject(i).getString("res"));
                    }
                    if (records.getJSONObject(i).has("priv_esemenyek"))
                    {
                        element.setPrivEvents(records.getJSONObject(i).getInt("priv_esemenyek"));
                    }
                    if (records.getJSONObject(i).has("priv_fogasok"))
                    {
                        element.setPrivCatch(records.getJSONObject(i).getInt("priv_fogasok"));
                    }
                    if (records.getJSONObject(i).has("ev"))
                    {
                        element.setYear(records.getJSONObject(i).getInt("ev"));
                    }
                    if (records.getJSONObject(i).has("mettol"))
                    {
                        element.setDateFrom(records.getJSONObject(i).getString("mettol"));
                    }
                    if (records.getJSONObject(i).has("meddig"))
                    {
                        element.setDateTo(records.getJSONObject(i).getString("meddig"));
                    }
                    if (records.getJSONObject(i).has("helyszin"))
                    {
                        element.setPlace(records.getJSONObject(i).getString("helyszin"));
                    }
                    if (records.getJSONObject(i).has("status"))
                    {
                        element.setEventStatus(records.getJSONObject(i).getInt("status"));
                    }
                    if (records.getJSONObject(i).has("nev"))
                    {
                        element.setName(records.getJSONObject(i).getString("nev"));
                    }
                    if (records.getJSONObject(i).has("orszag"))
                    {
                        element.setCountry(records.getJSONObject(i).getString("orszag"));
                    }
                    if (records.getJSONObject(i).has("halnev"))
                    {
                        element.setFishName(records.getJSONObject(i).getString("halnev"));
                    }
                    if (records.getJSONObject(i).has("suly"))
                    {
                        element.setWeigth(records.getJSONObject(i).getInt("suly"));
                    }
                    if (records.getJSONObject(i).has("darab"))
                    {
                        element.setNumberOfPieces(records.getJSONObject(i).getInt("darab"));
                    }
                    if (records.getJSONObject(i).has("ido"))
                    {
                        element.setCatchDate(records.getJSONObject(i).getString("ido"));
                    }
                    if (records.getJSONObject(i).has("foto"))
                    {
                        element.setImageURL(records.getJSONObject(i).getString("foto"));
                    }
                    if (records.getJSONObject(i).has("type"))
                    {
                        element.setCompetitionType(records.getJSONObject(i).getInt("type"));
                    }
                    if (records.getJSONObject(i).has("title"))
                    {
                        element.setTitle(records.getJSONObject(i).getString("title"));
                    }
                    if (records.getJSONObject(i).has("megjegyzes"))
                    {
                        element.setComment(records.getJSONObject(i).getString("megjegyzes"));
                    }
                    if (records.getJSONObject(i).has("fogasok"))
                    {
                        // Each "fogasok" element becomes one RecordData even when it has none of
                        // the known keys, so detailList's size matches the array's length.
                        ArrayList<RecordData> detailList = new ArrayList<RecordData>();
                        JSONArray catches = records.getJSONObject(i).getJSONArray("fogasok");
                        for(int j = 0; j < catches.length(); j++)
                        {
                            RecordData recordData = new RecordData();
                            if (catches.getJSONObject(j).has("nev"))
                            {
                                recordData.setName(catches.getJSONObject(j).getString("nev"));
                            }
                            if (catches.getJSONObject(j).has("darab"))
                            {
                                recordData.setNumberOfPieces(catches.getJSONObject(j).getInt("darab"));
                            }
                            if (catches.getJSONObject(j).has("suly"))
                            {
                                recordData.setWeight(catches.getJSONObject(j).getInt("suly"));
                            }
                            if (catches.getJSONObject(j).has("fotok"))
                            {
                                ArrayList<String> photoList = new ArrayList<String>();
                                JSONArray photos = catches.getJSONObject(j).getJSONArray("fotok");
                                for(int k = 0; k < photos.length(); k++)
                                {
                                    // Photo entries are objects carrying "foto"; entries without
                                    // it are skipped, so photoList can be shorter than the array.
                                    if (photos.getJSONObject(k).has("foto"))
                                    {
                                        String photo = photos.getJSONObject(k).getString("foto");
                                        photoList.add(photo);
                                    }
                                }
                                recordData.setPhotos(photoList);
                            }
                            detailList.add(recordData);
                        }
                        element.setDetailList(detailList);
                    }
                    // Top-level "fotok" uses the same entry shape as the nested one and is parsed
                    // independently, so a record may carry both lists.
                    if (records.getJSONObject(i).has("fotok"))
                    {
                        ArrayList<String> photoList = new ArrayList<String>();
                        JSONArray photos = records.getJSONObject(i).getJSONArray("fotok");
                        for(int j = 0; j < photos.length(); j++)
                        {
                            if (photos.getJSONObject(j).has("foto"))
                            {
                                String photo = photos.getJSONObject(j).getString("foto");
                                photoList.add(photo);
                            }
                        }
                        element.setPhotos(photoList);
                    }
                    list.add(element);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including network and JSON errors and those raised inside the loop, is
            // only logged under the JSON_PARSE tag.
            Log.e("JSON_PARSE", e.toString());
        }
        return list;
    }
    
}
