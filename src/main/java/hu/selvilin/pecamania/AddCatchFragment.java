/*
 * Collects one catch (event, participant, fish species, piece count, weight and an optional photo)
 * and posts it to the server. Event and fish choices are fetched when the activity is created. The
 * participant list is fetched only when its picker opens, and it uses the event id already chosen,
 * so the event has to be picked first. Each picker dialog stores an id in a field and a label in a
 * TextView, and uploadCatch checks both before sending. A camera photo is turned upright, scaled
 * to fit 1024x768 and held as JPEG bytes until the upload or until the photo box is unchecked.
 */
package hu.selvilin.pecamania;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCatchFragment extends Fragment  implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; every view lookup in this class goes through it, so it
     * must be set before onActivityCreated runs.
     */
    private View view;
    private Context context;
    /**
     * Raw records from the active events request; only their id and place are copied into the
     * adapter below.
     */
    private ArrayList<RecordObject> eventsList;
    ArrayAdapter <Event>simpleEventsList;
    /**
     * Zero means no event is chosen; uploadCatch refuses to send while it is zero.
     */
    private int eventId;
    private String eventName;

    /**
     * Fetched again each time the participant picker opens, for the current eventId.
     */
    private ArrayList<RecordObject> participantList;
    ArrayAdapter <Participant>simpleParticipantList;
    private int participantId;
    private String participantName;

    private ArrayList<RecordObject> fishesList;
    ArrayAdapter <Fish>simpleFishesList;
    private int fishId;
    private String fishName;

    /**
     * Path the camera app is asked to write the full-size photo to; onActivityResult decodes this
     * file and then deletes it.
     */
    private String imageFilename;
    /**
     * JPEG bytes of the processed photo, or null when no photo goes with the upload.
     */
    private byte[] image;

    public AddCatchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_catch, container, false);
        // Kept for building the dialogs in the picker and alert methods.
        context = container.getContext();

        return view;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the host activity's btn_stat view while this screen is shown.
        getActivity().findViewById(R.id.btn_stat).setVisibility(View.GONE);

        // Load event list
        String url = String.format("%sapi/aktiv_esemenyek.php", Config.BaseURL);
        eventsList = JSONParser.parseJSON(url);

        simpleEventsList = new ArrayAdapter<Event>(getActivity(), R.layout.layout_simple_list);
        // Each record gives its uId and place; the picker shows each entry's toString and stores
        // its getId as eventId.
        for (RecordObject tmp:eventsList) {
            simpleEventsList.add(new Event(tmp.getuId(), tmp.getPlace()));
        }

        // The pickers are clickable TextViews rather than real spinners; onClick routes each one
        // by its view id to a dialog.
        view.findViewById(R.id.eventSpinner).setOnClickListener(this);
        view.findViewById(R.id.participantSpinner).setOnClickListener(this);

        // Load fish list
        url = String.format("%sapi/halak.php", Config.BaseURL);
        fishesList = JSONParser.parseJSON(url);

        simpleFishesList = new ArrayAdapter<Fish>(getActivity(), R.layout.layout_simple_list);
        for (RecordObject tmp:fishesList) {
            simpleFishesList.add(new Fish(tmp.getuId(), tmp.getName()));
        }
        view.findViewById(R.id.fishSpinner).setOnClickListener(this);




        view.findViewById(R.id.cb_foto).setOnClickListener(this);
        view.findViewById(R.id.btn_upload).setOnClickListener(this);

        // Restores the three choices written by onSaveInstanceState; a missing id falls back to 0
        // (not chosen), and a null name leaves the label as laid out.
        if (savedInstanceState != null)
        {
            eventId = savedInstanceState.getInt("eventId", 0);
            eventName = savedInstanceState.getString("eventName");
            if (eventName != null) {
                ((TextView) view.findViewById(R.id.eventSpinner)).setText(eventName);
            }

            participantId = savedInstanceState.getInt("participantId", 0);
            participantName = savedInstanceState.getString("participantName");
            if (participantName != null) {
                ((TextView) view.findViewById(R.id.participantSpinner)).setText(participantName);
            }

            fishId = savedInstanceState.getInt("fishId", 0);
            fishName = savedInstanceState.getString("fishName");
            if (fishName != null) {
                ((TextView) view.findViewById(R.id.fishSpinner)).setText(fishName);
            }
        }
        // Default photo path; takeShoot replaces it with a new temp file each time before it
        // starts the camera.
        imageFilename = String.format("%s/image.jpg",Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.eventSpinner:
                showEvents();
                break;
            case R.id.participantSpinner:
                showParticipiant();
                break;
            case R.id.fishSpinner:
                showFishes();
                break;
            case R.id.cb_foto:
                // The checkbox state already reflects the tap here, so checking starts the camera
                // and unchecking drops any photo taken so far.
                if (((CheckBox) v).isChecked())
                {
                    takeShoot();
                }
                else
                {
                    image = null;
                }
                break;
            case R.id.btn_upload:
                uploadCatch();
                break;
            default:
                break;
        }
    }

    public void showEvents(){

        //Create sequence of items
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Válassza ki az eseményt!");
        builderSingle.setNegativeButton("Mégsem", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(simpleEventsList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) view.findViewById(R.id.eventSpinner)).setText(simpleEventsList.getItem(which).toString());
                eventId = simpleEventsList.getItem(which).getId();
                eventName = simpleEventsList.getItem(which).toString();
                // Participants are listed per event, so picking a new event clears the participant
                // id. The participant label stays on screen, but uploadCatch rejects the zero id
                // until a participant is picked again.
                participantId = 0;
                participantName = "";
            }
        });
        builderSingle.show();
    }

    @SuppressLint("DefaultLocale")
    public void showParticipiant(){

        // Load participiant list
        String url = String.format("%sapi/resztvevok.php?id=%d&simple=1",Config.BaseURL, eventId);
        participantList = JSONParser.parseJSON(url);

        simpleParticipantList = new ArrayAdapter<Participant>(getActivity(), R.layout.layout_simple_list);
        for (RecordObject tmp:participantList) {
            simpleParticipantList.add(new Participant(tmp.getuId(), tmp.getName()));
        }

        //Create sequence of items
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Válassza ki a résztvevőt!");
        builderSingle.setNegativeButton("Mégsem", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(simpleParticipantList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) view.findViewById(R.id.participantSpinner)).setText(simpleParticipantList.getItem(which).toString());
                participantId = simpleParticipantList.getItem(which).getId();
                participantName = simpleParticipantList.getItem(which).toString();
            }
        });

        builderSingle.show();
    }

    public void showFishes(){

        //Create sequence of items
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Válassza ki a halat!");
        builderSingle.setNegativeButton("Mégsem", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(simpleFishesList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) view.findViewById(R.id.fishSpinner)).setText(simpleFishesList.getItem(which).toString());
                fishId = simpleFishesList.getItem(which).getId();
                fishName = simpleFishesList.getItem(which).toString();
            }
        });

        builderSingle.show();
    }

    public void takeShoot(){
        File imageFile = null;
        try {
            // Creates a new, uniquely named file in the public Pictures directory; if it cannot be
            // created, the catch block unchecks the box and no camera starts.
            imageFile = File.createTempFile("image", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            imageFilename = imageFile.getAbsolutePath();

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
            // it in the intent, which is why onActivityResult ignores its intent argument.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            // Request code 1 is matched in onActivityResult.
            startActivityForResult(cameraIntent, 1);
        } catch (IOException e) {
            e.printStackTrace();
            ((CheckBox) view.findViewById(R.id.cb_foto)).setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code or result, such as a cancelled capture, goes to the else branch
        // and unchecks the photo box.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK))
        {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(imageFilename);

                // Camera apps may store the pixels unrotated and record the orientation in EXIF,
                // so the tag is read to turn the bitmap upright before scaling.
                ExifInterface exif = new ExifInterface(imageFilename);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                // Only the 180 and 90 degree tags are handled; every other value leaves the bitmap
                // as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Log.e("MSG", "Rotate 180");
                        bmp = RotateBitmap(bmp, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        Log.e("MSG", "Rotate 90");
                        bmp = RotateBitmap(bmp, 90);
                        break;
                    default:
                        break;
                }

                final int requestWidth = 1024;
                final int requestHeight = 768;

                int dstWidth;
                int dstHeight;

                int origWidth = bmp.getWidth();
                int origHeight = bmp.getHeight();

                // Fits the image to 1024x768 keeping its aspect ratio: a ratio wider than 4:3
                // fixes the width, otherwise the height is fixed. For example 1920x1080 gives
                // 1024x576, a 3000x4000 portrait gives 576x768, and an exact 4000x3000 gives
                // 1024x768.
                if (((float) origWidth / origHeight) > (float) requestWidth / requestHeight) {
                    dstWidth = requestWidth;
                    dstHeight = Math.round(((float) requestWidth / origWidth) * origHeight);
                } else {
                    dstWidth = Math.round((origWidth * requestHeight) / origHeight);
                    dstHeight = requestHeight;
                }


                // Smaller photos are scaled up too, since the result always has width 1024 or
                // height 768.
                bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);

                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 applies the least compression; this byte array is what uploadCatch
                // sends.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                image = stream.toByteArray();

                File imageFile = new File(imageFilename);
                // Once the bytes are in memory, the full-size file is no longer read.
                imageFile.delete();



            } catch (IOException e) {
                // An IOException from ExifInterface leaves image unchanged and the checkbox
                // checked.
                e.printStackTrace();
            }
        }
        else
        {
            ((CheckBox) view.findViewById(R.id.cb_foto)).setChecked(false);
        }
    }

    /**
     * Returns a bitmap rotated by angle degrees and sized to hold the result, so a 90 degree turn
     * of 4000x3000 yields 3000x4000.
     */
    public Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }



    /**
     * Checks the event, participant, fish, quantity and weight in that order, and stops with an
     * alert at the first one missing. A picker choice counts only when both its id is nonzero and
     * its label is not empty. Quantity and weight are not parsed as numbers here.
     */
    public void uploadCatch(){
        if ((eventId == 0) || (((TextView) view.findViewById(R.id.eventSpinner)).getText().length() == 0))
        {
            showAlert("HIBA", "Nem választott eseményt!");
            return;
        }
        if ((participantId == 0) || (((TextView) view.findViewById(R.id.participantSpinner)).getText().length() == 0))
        {
            showAlert("HIBA", "Nem választott résztvevőt!");
            return;
        }
        if ((fishId == 0) || (((TextView) view.findViewById(R.id.fishSpinner)).getText().length() == 0))
        {
            showAlert("HIBA", "Nem választott halfaját!");
            return;
        }
        if (((EditText) view.findViewById(R.id.et_numberofPieces)).getText().toString().length() == 0)
        {
            showAlert("HIBA", "Nem adott meg mennyiséget!");
            return;
        }
        if (((EditText) view.findViewById(R.id.et_weight)).getText().toString().length() == 0)
        {
            showAlert("HIBA", "Nem adott meg súlyt!");
            return;
        }

        String url = String.format("%sapi/fogas_add.php", Config.BaseURL);

        // Ids are sent as decimal strings, and the count and weight as typed; image is null when
        // no photo was taken.
        final List<NameValuePair> p = new ArrayList<NameValuePair>();
        p.add(new BasicNameValuePair("esemeny", String.valueOf(eventId)));
        p.add(new BasicNameValuePair("resztvevo", String.valueOf(participantId)));
        p.add(new BasicNameValuePair("hal", String.valueOf(fishId)));
        p.add(new BasicNameValuePair("darab",((EditText) view.findViewById(R.id.et_numberofPieces)).getText().toString()));
        p.add(new BasicNameValuePair("suly", ((EditText) view.findViewById(R.id.et_weight)).getText().toString()));

        Utils.upload(url, p, image);

        ((EditText) view.findViewById(R.id.et_numberofPieces)).setText("1");
        ((EditText) view.findViewById(R.id.et_weight)).setText("");
        ((CheckBox) view.findViewById(R.id.cb_foto)).setChecked(false);
        image = null;
        // takeShoot sets a new path before the camera is started again.
        imageFilename = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("eventId", eventId);
        outState.putString("eventName", eventName);

        outState.putInt("participantId", participantId);
        outState.putString("participantName", participantName);

        outState.putInt("fishId", fishId);
        outState.putString("fishName", fishName);
    }

    /**
     * One-button message dialog, used here for the validation errors in uploadCatch.
     */
    public void showAlert(String title, String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        // Single "OK" button that closes the dialog
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
