/*
 * Lets a customer photograph or pick a prescription image, upload it to an S3 bucket, choose a
 * delivery address and send an order that points at the uploaded image. onClick opens showDialog,
 * which checks the runtime permission (or resumes from onRequestPermissionsResult) before calling
 * takePhoto or fromGalley. Their results arrive in onActivityResult, which works out a file path
 * and calls beginUpload. UploadListener updates the progress dialog built by
 * initializeUploadDialog and, once the upload completes, shows the image and swaps the upload
 * button for the order button. The order button builds a JSON body with makJsonObjectNew from the
 * address fields and uploadFileUrl, and ConfirmOrderAsyncTaskNew posts it and handles the reply.
 */
package com.food;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.demo.s3transferutility.Util;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.app.utilities.SessionManager;
import com.app.utilities.TouchImageView;
import com.app.utilities.Utility;
import com.database.DBLocations;
import com.database.DatabaseAddressesHandler;
import com.norvinex.MainActivity;
import com.norvinex.R;
import com.jalrovia.utils.IntentChecker;
import com.jalrovia.utils.StorageHelper;
import com.ralvivik.CategoriesInfoHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick method serves the photo view, both buttons and
 * the address row, telling them apart by view id.
 */
public class MedicineOrderActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private TouchImageView mPrescriptionPhoto;
    private Button mUploadPrescription, mOrderPrescription;
    private RelativeLayout mAddressLayout;
    private DatabaseAddressesHandler addressesHandler;
    private SessionManager session;
    /**
     * Reassigned from addressesHandler.getAllLocations in onCreate and after an ADDRESS result;
     * the address dialog's adapter and its item click handler both read this same list, so a
     * clicked position always indexes the row that was shown.
     */
    private ArrayList<DBLocations> dbLocations = new ArrayList<>();
    private CategoriesInfoHelper shopDetails;
    /**
     * The delivery fields are always set together from one DBLocations entry; a non-empty
     * deliveryAddress is the only check before an order can be sent.
     */
    private String restaurantId, restaurantName, deliveryAddress, deliveryLatitude, deliveryLongitude, shopType;
    private TextView mDeliveryAddress;
    private Dialog mDialog;
    private String pincode;

    /**
     * The camera writes to this file URI, and the TAKE_PHOTO branch reads the path from here
     * rather than from the result intent, so it is saved in onSaveInstanceState to survive the
     * activity being recreated while the camera app is open.
     */
    private Uri attachmentUri;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and add-address results
     * apart.
     */
    private static final int GALLERY = 2, TAKE_PHOTO = 1, ADDRESS = 3;
    /**
     * Request codes matched in onRequestPermissionsResult to resume whichever action asked for the
     * permission.
     */
    private final int MY_PERMISSIONS_CAMERA = 22, MY_PERMISSIONS_GALLERY = 33;
    private TransferUtility transferUtility;
    private TransferObserver uploadObserver;
    /**
     * uploadFileUrl is set to the S3 object URL before the transfer starts, cleared on error or
     * when a new pick begins, and sent as image_url in the order; beginUpload overwrites
     * uploadFileMimeType.
     */
    private String uploadFilePath, uploadFileUrl, uploadFileThumbUrl, uploadFileMimeType = "1";
    private AlertDialog uploadFileDialog;
    private ProgressBar uploadProgressBar;
    /**
     * Views inside the upload dialog; they are non-null only after initializeUploadDialog has run,
     * which beginUpload relies on.
     */
    private TextView mUploadedFilePercentage, mUploadFileSize, mUploadDownloadText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_order);
        // Restores the camera target so a photo taken before recreation can still be found.
        if (savedInstanceState != null) {
            attachmentUri = savedInstanceState.getParcelable("attachmentUri");
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar_medicine_order);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload Prescription");
        Utility.applyFontForToolbarTitle(this, mToolbar);

        // ID and NAME go into the order JSON as storeId and storeName.
        Intent intent = getIntent();
        if(intent != null){
            restaurantId = intent.getStringExtra("ID");
            restaurantName = intent.getStringExtra("NAME");
            shopType = intent.getStringExtra("TYPE");
            shopDetails = (CategoriesInfoHelper) intent.getSerializableExtra("SHOP");
        }

        // createInstance must run before getInstance so that the singleton exists; the same
        // applies to SessionManager below.
        DatabaseAddressesHandler.createInstance(this);
        addressesHandler = DatabaseAddressesHandler.getInstance();

        SessionManager.createInstance(this);
        session = SessionManager.getInstance();

        mDeliveryAddress = (TextView) findViewById(R.id.delivery_address);
        mAddressLayout = (RelativeLayout) findViewById(R.id.summary_layout);
        mPrescriptionPhoto = (TouchImageView) findViewById(R.id.prescription_photo);
        mUploadPrescription = (Button) findViewById(R.id.upload_prescription);
        mOrderPrescription = (Button) findViewById(R.id.order_prescription);

        mPrescriptionPhoto.setOnClickListener(this);
        mUploadPrescription.setOnClickListener(this);
        mOrderPrescription.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);

        dbLocations = addressesHandler.getAllLocations();
        if(dbLocations != null && dbLocations.size() > 0){
            deliveryAddress = dbLocations.get(0).getAddressLine1()+", "+dbLocations.get(0).getAddressLine2();
            deliveryLatitude = dbLocations.get(0).getLatitude();
            deliveryLongitude = dbLocations.get(0).getLongitude();
            pincode = dbLocations.get(0).getZipcode();
            mDeliveryAddress.setText(deliveryAddress);
        }

        // Built once here so that later uploads can show the dialog and write to its views.
        initializeUploadDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera URI across configuration changes; it is read back in onCreate.
        outState.putParcelable("attachmentUri", attachmentUri);
    }

    @Override
    public void onClick(View view) {
        // The photo view and the upload button both open the same camera or gallery chooser, so
        // tapping the photo replaces an earlier upload.
        if(view.getId() == R.id.prescription_photo){
            showDialog();
        } else if(view.getId() == R.id.summary_layout){
            showAddressDialog();
        } else if(view.getId() == R.id.upload_prescription){
            showDialog();
        } else if(view.getId() == R.id.order_prescription){
            try {
                // Sends only when an address has been chosen; otherwise the user is sent to pick
                // one first.
                if(deliveryAddress != null && deliveryAddress.length() > 0) {
                    // makJsonObjectNew can throw JSONException; it is caught by the outer catch
                    // and only printed.
                    JSONObject jsonObject = makJsonObjectNew();
                    // Log the request without the user's password
                    JSONObject logObject = new JSONObject(jsonObject.toString());
                    logObject.remove("password");
                    Utility.printLog("JSONObject = " + logObject.toString());
                    // The URL and body are passed as params[0] and params[1], in the order
                    // doInBackground reads them.
                    if(Utility.isNetworkAvailable(this)) {
                        String[] params = {"https://shop1.store.example/shop/sendorder",
                                jsonObject.toString()};
                        new MedicineOrderActivity.ConfirmOrderAsyncTaskNew().execute(params);
                    }else{
                        Utility.showDialog(this, "Please check your internet connection.");
                    }
                } else
                    showAddressDialog();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Camera is wired to the negative button and Gallery to the positive one. On Android M and
     * later a missing permission triggers a request, and the action then continues in
     * onRequestPermissionsResult instead of here.
     */
    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Prescription");
        dialogBuilder.setMessage("Upload doctor prescription from");
        dialogBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MedicineOrderActivity.this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
                    } else {
                        takePhoto();
                    }
                } else {
                    takePhoto();
                }
            }
        });
        dialogBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MedicineOrderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_GALLERY);
                    } else {
                        fromGalley();
                    }
                } else {
                    fromGalley();
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Resumes takePhoto or fromGalley once the permission is granted. An empty grantResults array,
     * which the system returns when a request is interrupted, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case MY_PERMISSIONS_GALLERY: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromGalley();
                } else {
                    Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks that some activity can handle image capture and that the device has a camera. It then
     * creates the output file and stores its URI in attachmentUri before launching the camera,
     * because the TAKE_PHOTO result is read from that field.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!IntentChecker.isAvailable(this, intent, new String[] { PackageManager.FEATURE_CAMERA })) {
            Toast.makeText(this, R.string.feature_not_available_on_this_device, Toast.LENGTH_LONG).show();
        } else {
            File f = StorageHelper.createNewAttachmentFile(this, ".jpeg");
            if (f == null) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            } else {
                final Uri data = Uri.fromFile(f);
                attachmentUri = data;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, data);
                startActivityForResult(intent, TAKE_PHOTO);
            }
        }
    }

    /**
     * Opens the media picker restricted to images; the chosen item comes back as the result
     * intent's data URI.
     */
    private void fromGalley(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, GALLERY);
    }

    /**
     * Results other than RESULT_OK, such as a cancelled pick, are ignored in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // Depends on attachmentUri having been set in takePhoto or restored in
                    // onCreate.
                    Utility.printLog("TAKE_PHOTO path="+attachmentUri.getPath());
                    uploadFileUrl = null;
                    uploadFilePath = attachmentUri.getPath();
                    // "2" is the value passed for the MIME argument, and false selects the main
                    // upload path with the progress dialog rather than the thumbnail path.
                    beginUpload(uploadFilePath, "2", false);
                    break;

                case GALLERY:
                    Utility.printLog("onActivityResult GALLERY");
                    try {
                        Uri selectedMediaUri = intent.getData();
                        // Asks the media provider for the DATA column to get a filesystem path. If
                        // the query returns no cursor, the URI string with its scheme stripped is
                        // used as the path.
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(selectedMediaUri, filePathColumn, null, null, null);
                        String picturePath;
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        } else {
                            picturePath = formatFileName(selectedMediaUri.toString());
                        }
                        final File file = new File(picturePath);
                        Utility.printLog("onActivityResult file path="+picturePath);
                        String mimeType = StorageHelper.getMimeType(MedicineOrderActivity.this, selectedMediaUri);
                        // Only image MIME types are uploaded; anything else is dropped without a
                        // message.
                        if (mimeType.contains("image")) {
                            uploadFileUrl = null;
                            uploadFilePath = file.getPath();
                            beginUpload(file.getPath(), "2", false);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                    }
                    break;

                // After a new address is saved in the map screen, the list is reloaded and the
                // dialog reopened so the new entry can be chosen.
                case ADDRESS:
                    dbLocations = addressesHandler.getAllLocations();
                    showAddressDialog();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * A null path shows a toast and starts nothing.
     */
    private void beginUpload(String filePath, String mimeType, boolean isThumbnailUpload) {
        if (filePath == null) {
            Toast.makeText(this, "Could not find the filepath of the selected file", Toast.LENGTH_LONG).show();
            return;
        }
        uploadFileMimeType = mimeType;
        final File file = new File(filePath);
        transferUtility = Util.getTransferUtility(this);
        // The object key is the file name with every character other than letters, digits and dots
        // removed. For example, "IMG_01 a.jpg" becomes "IMG01a.jpg". The same key is used for the
        // resource URL below, so that URL names the uploaded object.
        uploadObserver = transferUtility.upload("smmartshops", file.getName().replaceAll("[^a-zA-Z0-9.]", "").replace(" ", ""), file);
        mUploadDownloadText.setText(getString(R.string.uploading));
        // The thumbnail path records uploadFileThumbUrl and shows no dialog; every call in this
        // class passes false.
        if(isThumbnailUpload){
            uploadFileThumbUrl = Util.getS3Client(this).getResourceUrl("smmartshops", file.getName().replaceAll("[^a-zA-Z0-9.]", "").replace(" ", ""));
            uploadObserver.setTransferListener(new UploadListener(true, file));
        } else {
            uploadFileUrl = Util.getS3Client(this).getResourceUrl("smmartshops", file.getName().replaceAll("[^a-zA-Z0-9.]", "").replace(" ", ""));
            // The progress bar maximum is the file size in bytes, so onProgressChanged can pass
            // bytesCurrent straight through. For example, a 2,500,000-byte file sets max to
            // 2500000.
            if (uploadFileDialog != null) {
                uploadFileDialog.show();
                float progress = file.length();
                uploadProgressBar.setProgress(0);
                Utility.printLog("onProgressChanged progress max = " + progress);
                uploadProgressBar.setMax((int) progress);
                mUploadedFilePercentage.setText("0%");
                mUploadFileSize.setText(Utility.humanReadableByteCount(file.length(), true));
            }
            uploadObserver.setTransferListener(new UploadListener(false, file));
        }
    }

    private String formatFileName(String filePath) {
        if (filePath != null) {
            if (filePath.startsWith("content://")) {
                filePath = filePath.replace("content://", "");
            } else if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }
        }
        return filePath;
    }

    /**
     * The dialog is not cancelable, so it can only be closed by its Cancel button or by the
     * listener. Cancel stops the active transfer through the observer's id.
     */
    private void initializeUploadDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.upload_progress_dialog, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                if(uploadObserver != null)
                    transferUtility.cancel(uploadObserver.getId());
            }
        });
        uploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.upload_progress);
        mUploadedFilePercentage = (TextView) dialogView.findViewById(R.id.upload_percent);
        mUploadFileSize = (TextView) dialogView.findViewById(R.id.upload_data_size);
        mUploadDownloadText = (TextView) dialogView.findViewById(R.id.upload_text);
        uploadFileDialog = dialogBuilder.create();
    }

    /**
     * One listener per transfer. isThumbUploading picks between deleting the local file on
     * completion and driving the progress dialog, and uploadFile keeps the file so it can be
     * deleted.
     */
    private class UploadListener implements TransferListener {
        private boolean isThumbUploading = false;
        private File uploadFile;

        public UploadListener(boolean isThumbUploading, File file) {
            this.isThumbUploading = isThumbUploading;
            uploadFile = file;
        }

        /**
         * Clears uploadFileUrl and uploadFilePath, shows the upload button again and hides the
         * order button, so no order can be sent for an upload that did not finish.
         */
        public void onError(int id, Exception e) {
            Log.e("UploadListener", "Error during upload: " + id, e);
            if(isThumbUploading){
                if(uploadFile != null && uploadFile.exists()) {
                    uploadFile.delete();
                }
            } else {
                if (uploadFileDialog != null)
                    uploadFileDialog.dismiss();
            }
            uploadFileUrl = null;
            uploadFilePath = null;

            mPrescriptionPhoto.setBackgroundResource(0);
            mUploadPrescription.setVisibility(View.VISIBLE);
            mOrderPrescription.setVisibility(View.GONE);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MedicineOrderActivity.this);
            dialogBuilder.setTitle("Error uploading");
            dialogBuilder.setMessage("Error uploading file, please try again");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        }

        /**
         * Completion is detected when bytesCurrent equals bytesTotal; onStateChanged is left
         * empty, so this method is the only place that acts on progress.
         */
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            if(isThumbUploading) {
                Utility.printLog("UploadThumbListener onProgressChanged bytesTotal=" + bytesTotal + ", bytesCurrent=" + bytesCurrent);
                if(bytesCurrent == bytesTotal) {
                    Utility.printLog("uploadFileThumbUrl=" + uploadFileThumbUrl);
                    if(uploadFile != null && uploadFile.exists()) {
                        uploadFile.delete();
                    }
                }
            } else {
                Utility.printLog("UploadListener onProgressChanged bytesTotal=" + bytesTotal + ", bytesCurrent=" + bytesCurrent);
                // The bar value is in bytes to match the maximum set in beginUpload. The
                // percentage view shows the formatted byte count sent so far, for example about
                // 1.2 MB.
                if (uploadFileDialog != null && uploadFileDialog.isShowing()) {
                    float progress = bytesCurrent;
                    Utility.printLog("onProgressChanged progress = " + progress);
                    uploadProgressBar.setProgress((int) progress);
                    mUploadedFilePercentage.setText(Utility.humanReadableByteCount(bytesCurrent, true));
                }
                // Requires the dialog to still be showing, so a transfer whose dialog was closed
                // by Cancel does not switch the screen into the order state.
                if(bytesCurrent == bytesTotal && uploadFileDialog != null && uploadFileDialog.isShowing()) {
                    uploadFileDialog.dismiss();
                    Utility.printLog("uploadFileUrl=" + uploadFileUrl);
                    Utility.printLog("uploadFilePath=" + uploadFilePath);
                    // Loads the image back from uploadFileUrl, the remote object just uploaded,
                    // and shows a placeholder animation while it loads.
                    Picasso.with(MedicineOrderActivity.this)
                            .load(uploadFileUrl)
                            .placeholder(R.drawable.progress_animation)
                            .fit().centerCrop()
                            .into(mPrescriptionPhoto);
                    mUploadPrescription.setVisibility(View.GONE);
                    mOrderPrescription.setVisibility(View.VISIBLE);
                }
            }
        }

        public void onStateChanged(int id, TransferState newState) { }
    }

    /**
     * Creates a new full-width dialog on each call, listing dbLocations with an "Add New Address"
     * button as the list footer.
     */
    private void showAddressDialog() {
        mDialog = new Dialog(this, R.style.DialogFragmentStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.cart_address_dialog);
        mDialog.setCancelable(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ListView listView = (ListView) mDialog.findViewById(R.id.cart_address_list);

        Button addAddress = new Button(this);
        addAddress.setText("Add New Address");
        addAddress.setBackgroundResource(R.drawable.login_btn_selector);
        addAddress.setTextColor(getResources().getColor(R.color.white));
        // The footer is added before setAdapter, which older ListView versions require for
        // addFooterView.
        listView.addFooterView(addAddress);
        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Intent intent = new Intent(MedicineOrderActivity.this, MapWithAddressActivity.class);
                intent.putExtra("IS_EDIT", false);
                // The ADDRESS result is handled in onActivityResult, which reloads the list and
                // reopens this dialog.
                startActivityForResult(intent, ADDRESS);
                overridePendingTransition(R.anim.anim_two, R.anim.anim_one);
            }
        });

        // The adapter and the click handler below share dbLocations, so their positions line up.
        CustomListViewAdapterforAddresses adapterforAddresses = new CustomListViewAdapterforAddresses(this, R.layout.custom_home_page_row, dbLocations);
        listView.setAdapter(adapterforAddresses);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Footer clicks go to the button's own listener, so position here is always a row of
            // dbLocations. The selection is applied only when the network is available; otherwise
            // the earlier address is kept.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mDialog.dismiss();
                if(Utility.isNetworkAvailable(MedicineOrderActivity.this)) {
                    deliveryAddress = dbLocations.get(position).getAddressLine1() + ", " + dbLocations.get(position).getAddressLine2();
                    deliveryLatitude = dbLocations.get(position).getLatitude();
                    deliveryLongitude = dbLocations.get(position).getLongitude();
                    pincode = dbLocations.get(position).getZipcode();
                    mDeliveryAddress.setText(deliveryAddress);
                }else{
                    Utility.showDialog(MedicineOrderActivity.this, "Please check your internet connection.");
                }
            }
        });
        mDialog.show();
    }

    /**
     * Keys are sent exactly as written, including "lattitude". userId and phone both carry the
     * session's mobile number. With org.json, putting a null value removes the key, so image_url
     * is left out entirely if no upload has finished.
     */
    public JSONObject makJsonObjectNew() throws JSONException {
        JSONObject finalobject = new JSONObject();
        finalobject.put("userId", session.getUserMobile());
        finalobject.put("address", deliveryAddress);
        finalobject.put("longitude", deliveryLongitude);
        finalobject.put("lattitude", deliveryLatitude);
        finalobject.put("pincode", pincode);
        finalobject.put("storeId", restaurantId);
        finalobject.put("storeName", restaurantName);
        finalobject.put("status", "1");
        finalobject.put("userType", "customer");
        finalobject.put("appName", "Order");
        finalobject.put("storetype", "imageOrder");
        finalobject.put("image_url", uploadFileUrl);
        finalobject.put("phone", session.getUserMobile());
        finalobject.put("password", session.getUserPassword());
        return finalobject;
    }

    /**
     * Shows a non-cancelable progress dialog on the UI thread, sends the request off the UI
     * thread, then dismisses the dialog and shows the outcome.
     */
    private class ConfirmOrderAsyncTaskNew extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MedicineOrderActivity.this);
            progressDialog.setMessage("Sending order...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Passes the URL and JSON body to the shared HTTPS helper and returns its response
            // string for onPostExecute.
            return Utility.setUpHttpsConnection(params[0], params[1]);
        }

        protected void onPostExecute(String response) {
            Utility.printLog("onPostExecute result = " + response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                // An order counts as successful only when "orderresult" equals "success", ignoring
                // case. Any other value shows the server's "error" text. A missing key or a reply
                // that is not JSON throws, and the nested catch shows the generic error alert.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        if(jObject.getString("orderresult").equalsIgnoreCase("success")) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MedicineOrderActivity.this);
                            dialogBuilder.setTitle("Order successful.");
                            dialogBuilder.setMessage("Order submitted successfully, please track your order status in Orders tab.");
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Intent orderIntent = new Intent(MedicineOrderActivity.this, MainActivity.class);
                                    orderIntent.putExtra("ORDER_SCREEN", true);
                                    // Clearing the task makes MainActivity the only screen left,
                                    // and ORDER_SCREEN asks it to open on the orders view. This
                                    // activity is then finished.
                                    orderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(orderIntent);
                                    finish();
                                }
                            });
                            dialogBuilder.show();
                        } else
                            Utility.showDialog(MedicineOrderActivity.this, jObject.getString("error"));
                    } catch (Exception e) {
                        Utility.showErrorAlert(MedicineOrderActivity.this);
                    }
                } else {
                    Utility.showErrorAlert(MedicineOrderActivity.this);
                }
            } catch (Exception e) {
                Utility.showErrorAlert(MedicineOrderActivity.this);
            }
        }
    }

    /**
     * Adapter for the address dialog. It keeps its own reference to the list passed in, which is
     * dbLocations, and getView reads rows through that reference.
     */
    private class CustomListViewAdapterforAddresses extends ArrayAdapter<DBLocations> {
        Context context;
        List<DBLocations> list;

        public CustomListViewAdapterforAddresses(Context context, int resourceId, List<DBLocations> list) {
            super(context, resourceId, list);
            this.context = context;
            this.list = list;
        }

        private class ViewHolder {
            TextView mAddressType, mAddress;
        }

        public View getView(int position, View convertView, ViewGroup groups) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a row and caches its two TextViews in a ViewHolder only when no recycled
            // view is given; recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.address_row_item, null);
                holder = new ViewHolder();
                holder.mAddressType = (TextView) convertView.findViewById(R.id.addressType);
                holder.mAddress = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Each row shows the two address lines joined by a comma, in the same format used for
            // deliveryAddress.
            holder.mAddress.setText(list.get(position).getAddressLine1()+", "+list.get(position).getAddressLine2());
            holder.mAddressType.setText(list.get(position).getType());
            return convertView;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes directly without calling super, so the custom exit animation below is applied.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_three, R.anim.anim_four);
    }
}
