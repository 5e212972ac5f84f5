/*
 * Sends HTTP requests and returns the answer body decoded as UTF-8. It offers a GET without a
 * body, a POST of url-encoded form fields, and a multipart POST that can carry one JPEG. The two
 * POST helpers only build the body bytes and the content type, then pass them to request. request
 * writes the body when there is one, reads the whole answer, and turns any IOException into a
 * logged empty string, so "" stands for a failure as well as for an empty answer.
 */
package hu.selvilin.pecamania;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP calls to the server. Each returns the response body, or "" when the call fails.
 */
public class Utils
{
    private static final String BOUNDARY = "----pecamania-upload";

    public static String httpGetContents(String url)
    {
        // With a null body, request never calls setDoOutput, so HttpURLConnection sends its
        // default GET.
        return request(url, null, null);
    }

    /**
     * POST the fields as an url-encoded form
     */
    public static String httpPostContents(String url, List<NameValuePair> fields)
    {
        try
        {
            StringBuilder form = new StringBuilder();
            for (NameValuePair field : fields)
            {
                // The separator goes before every field but the first, so two fields give a=1&b=2
                // with no trailing ampersand.
                if (form.length() > 0)
                {
                    form.append('&');
                }
                // Names and values are percent-encoded as UTF-8, and a space becomes +, so "a b"
                // is sent as a+b.
                form.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            return request(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            Log.e("HTTP", e.toString());
            return "";
        }
    }

    /**
     * POST the fields as multipart/form-data, with the JPEG image as a file part when there is one
     */
    public static String upload(String url, List<NameValuePair> fields, byte[] image)
    {
        try
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (NameValuePair field : fields)
            {
                // Each field becomes its own part: the boundary line, a Content-Disposition header
                // naming the field, a blank line, then the value written as UTF-8 text.
                body.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n",
                        BOUNDARY, field.getName(), field.getValue()).getBytes("UTF-8"));
            }
            if (image != null)
            {
                body.write(String.format("--%s\r\nContent-Disposition: form-data; name=\"foto\"; filename=\"foto.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n", BOUNDARY).getBytes("UTF-8"));
                body.write(image);
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The boundary followed by two dashes closes the body, so it must come after every
            // part.
            body.write(String.format("--%s--\r\n", BOUNDARY).getBytes("UTF-8"));
            return request(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        }
        catch (IOException e)
        {
            Log.e("HTTP", e.toString());
            return "";
        }
    }

    private static String request(String url, String contentType, byte[] body)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getInputStream throws for an error status such as 404 or 500, so such answers also
            // end in the catch and give "".
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream contents = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads up to 8 KB at a time until read returns -1, so an answer of any length is
            // collected.
            for (int n; (n = in.read(buffer)) != -1; )
            {
                contents.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return contents.toString("UTF-8");
        }
        catch (IOException e)
        {
            Log.e("HTTP", e.toString());
            return "";
        }
    }
}
