/*
 * Shows the quotes stored under one category in Firebase and lets each one be copied, shared as an
 * image, saved as an image or toggled as a favourite. init reads the category from the "title"
 * extra and fetches its children once. GetAllAsyncTask then marks the quotes already in the local
 * favourites table and spaces them with null slots before handing the list to DetailAdapter. Share
 * and download store the tapped card in mView and may pause for a storage permission request.
 * onRequestPermissionsResult then resumes through downLoadImage, which renders the card, writes a
 * PNG and either shares it or reports the save.
 */
package syvilia.status.uniquequote.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import syvilia.status.uniquequote.R;
import syvilia.status.uniquequote.adapter.DetailAdapter;
import syvilia.status.uniquequote.base.BaseActivity;
import syvilia.status.uniquequote.common.AppLog;
import syvilia.status.uniquequote.database.AppDatabase;
import syvilia.status.uniquequote.database.FavouriteModel;
import syvilia.status.uniquequote.databinding.ActivityMainBinding;
import syvilia.status.uniquequote.listener.OnClickListener;
import syvilia.status.uniquequote.model.DetailModel;

import com.github.ybq.android.spinkit.style.ChasingDots;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements OnClickListener {

    private ActivityMainBinding binding;
    private FirebaseDatabase database;
    private LinearLayoutManager manager;
    private DetailAdapter adapter;
    /**
     * Category key from the "title" extra: it names the Firebase child to read and the category
     * stamped on every quote, and stays empty when the activity starts without extras.
     */
    private String name = "";
    /**
     * Identifies the storage permission request when its result comes back in
     * onRequestPermissionsResult.
     */
    private final int REQ_CODE = 99;
    /**
     * Card chosen by the last share or download tap; it must outlive a permission request because
     * downLoadImage renders it only after the grant arrives.
     */
    private View mView;
    private boolean isForShare;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        init();
        listener();
    }

    private void listener() {

        binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                finish();
            }
        });

        binding.rvDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int pastVisibleItems = manager.findFirstVisibleItemPosition();
                AppLog.e(TAG, "onScrolled " + visibleItemCount + "    " + totalItemCount + "     " + (pastVisibleItems + visibleItemCount) + "     " + pastVisibleItems);
                int position = manager.findLastVisibleItemPosition();
                int visibility = View.GONE;
                // Positions are zero-based, so the top button appears once the fifth row is on
                // screen: last visible index 3 keeps it GONE, index 4 shows it.
                if (position > 3) {
                    visibility = View.VISIBLE;
                }
                binding.btnTop.setVisibility(visibility);
            }
        });

        binding.btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                manager.smoothScrollToPosition(binding.rvDetail, null, 0);
            }
        });
    }

    private void init() {

        // Status bar colour on pre-M devices
        if (VERSION.SDK_INT < VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }

        // Sets the default night mode for the whole app process, not only this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        ChasingDots chasingDots = new ChasingDots();
        binding.pbLoading.setIndeterminateDrawable(chasingDots);
        chasingDots.start();
        // Offline, the method returns before any adapter or query is set up, so the spinner keeps
        // running and no quotes are loaded.
        if (!isOnline()) {
            showToast(getString(R.string.strNoInternet));
            return;
        }


        if (getIntent().getExtras() != null) {
            // getStringExtra can still give null when extras exist without a title; only a
            // non-empty value updates the header, shown capitalized while name keeps the raw key.
            name = getIntent().getStringExtra("title");
            if (name != null && !name.isEmpty()) {
                binding.tvTitle.setText(capitalizeString(name));
            }
        }

        database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference();
        adapter = new DetailAdapter(this);
        manager = new LinearLayoutManager(this);
        binding.rvDetail.setLayoutManager(manager);
        binding.rvDetail.setAdapter(adapter);
        final List<DetailModel> list = new ArrayList<>();

        // A single-value listener reads the node once and detaches, so later changes in Firebase
        // do not reach this screen.
        myRef.child(name).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child value is read as a String and becomes one quote; the category is
                // copied from name, since the children carry only the text.
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    DetailModel model = new DetailModel();
                    model.setCategory(name);
                    model.setName(postSnapShot.getValue(String.class));
                    list.add(model);
                }
                // Favourite matching queries the local database, so it runs off the main thread;
                // the list is handed to the adapter only in the task's onPostExecute.
                new GetAllAsyncTask(MainActivity.this, list).execute();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the spinner is hidden, leaving the list empty.
                hideView(binding.pbLoading);
            }
        });

    }

    /**
     * Card actions all arrive through the three-argument overload below; this one does no work.
     */
    @Override
    public void onClick(View view, int pos) {

    }

    @Override
    public void onClick(View view, CardView cardView, int pos) {
        playSound();
        int id = view.getId();
        if (id == R.id.llCopy) {
            // The copied text is the quote followed by a store link, the same link shareImage puts
            // in EXTRA_TEXT.
            copyToClipboard(view, adapter.getModelList().get(pos).getName() + " \n\nDownload awesome quotes using this app :http://play.google.com/store/apps/details?id=syvilia.status.uniquequote");
        } else if (id == R.id.llShare) {
            // Only share sets this flag. storeImage clears it after a successful write, and a plain
            // download clears it too, as a share that was denied or failed leaves it set.
            isForShare = true;
            mView = cardView;
            // From Marshmallow on, storage access is checked at run time; older versions go
            // straight to rendering.
            if (VERSION.SDK_INT >= VERSION_CODES.M) {
                checkPerm();
            } else downLoadImage();
        } else if (id == R.id.llDownload) {
            isForShare = false;
            mView = cardView;
            if (VERSION.SDK_INT >= VERSION_CODES.M) checkPerm();
            else downLoadImage();
        } else if (id == R.id.imgFav) {
            checkForFav(pos);
        }
    }

    /**
     * The model is read from the adapter's list, which can hold the null slots inserted by
     * GetAllAsyncTask, hence the check.
     */
    private void checkForFav(int pos) {
        DetailModel model = adapter.getModelList().get(pos);
        if (model != null) {
            // updateInDb runs before the toggle so it still sees the old state: a quote that was a
            // favourite is deleted and one that was not is inserted. The flag is then flipped here
            // at once, not after the database work ends.
            updateInDb(model, pos);
            model.setFav(!model.isFav());
        }

    }

    /**
     * The FavouriteModel built here feeds only the insert path; the delete task builds its own
     * record from the quote's id, which GetAllAsyncTask or an earlier insert must have set.
     */
    private void updateInDb(DetailModel model, int pos) {
        FavouriteModel favouriteModel = new FavouriteModel();
        favouriteModel.setCategoryName(model.getCategory());
        favouriteModel.setQuotes(model.getName());
        favouriteModel.setTimeStamp(System.currentTimeMillis());
        if (model.isFav()) {
            new DeleteNoteAsyncTask(MainActivity.this, model, pos).execute();
        } else {
            new InsertNoteAsyncTask(this, favouriteModel, model, pos).execute();
        }
    }

    private void copyToClipboard(View view, String copyData) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text label", copyData);
        clipboard.setPrimaryClip(clip);
        showToast(getString(R.string.strCopyTocli));
    }

    /**
     * Downloads at once when the permission is held; otherwise the request is made and the work
     * continues in onRequestPermissionsResult, while a denial ends there with no message.
     */
    private void checkPerm() {
        if (hasPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))
            downLoadImage();
        else if (VERSION.SDK_INT >= VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQ_CODE);
        }
    }

    /**
     * Returns true below Marshmallow, for a null list and for an empty array; otherwise true only
     * when every listed permission is granted, stopping at the first that is not.
     */
    public boolean hasPermission(String[] mPermissionList) {
        if (VERSION.SDK_INT >= VERSION_CODES.M && mPermissionList != null) {
            for (String mPermission : mPermissionList) {
                if (ActivityCompat.checkSelfPermission(this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE:
                // The grant is checked again rather than read from grantResults, and downLoadImage
                // renders the card stored in mView before the request.
                if (hasPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))
                    downLoadImage();
                break;
        }
    }

    /**
     * With no card chosen, nothing is rendered or saved.
     */
    private void downLoadImage() {
        if (mView != null)
            storeImage(viewToImage(mView));
    }

    private Bitmap viewToImage(final View view) {

        // The bitmap matches the view's current size, so the card must already be laid out;
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);

        // The background is painted first, or white when the view has none, so a view without a
        // background still gets an opaque base.
        final Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        // The paint is set up here but used only by drawWatermark; the text size of 20 is in
        // bitmap pixels.
        Paint paint = new Paint();
        paint.setTextSize(20);
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            paint.setTypeface(getResources().getFont(R.font.quicksand_bold));
        } else {
            paint.setTypeface(ResourcesCompat.getFont(this, R.font.quicksand_bold));
        }

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorWaterMark));
        paint.setUnderlineText(false);
        // The view is drawn before the watermark so the text lands on top of the card content.
        view.draw(canvas);
        drawWatermark(canvas, paint, getString(R.string.strTheQuetos));
        return b;
    }

    /**
     * Scratch rectangle reused by drawWatermark: it first holds the canvas clip bounds, then the
     * text bounds.
     */
    private Rect bounds = new Rect();

    private void drawWatermark(Canvas mCanvas, Paint p, String text) {
        p.setTextAlign(Paint.Align.LEFT);
        mCanvas.getClipBounds(bounds);
        // The width is read before getTextBounds reuses the same Rect for the text bounds.
        int cWidth = bounds.width();
        p.getTextBounds(text, 0, text.length(), bounds);
        // Centres the text: a canvas 600 wide with text bounds 200 wide and left 2 gives x = 300 -
        // 100 - 2 = 198, where subtracting left offsets the glyph's own start.
        float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
        // The baseline sits 20 pixels above the canvas's bottom edge.
        mCanvas.drawText(text, x, mCanvas.getHeight() - 20, p);
    }

    private void storeImage(Bitmap bitmap) {
        File pictureFile = getOutputMediaFile();
        // A null file means the folder could not be created, and the tap ends without a message.
        if (pictureFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            // Scanning registers the new file with the media store so gallery apps can list it.
            callScanIntent(this, pictureFile.getAbsolutePath());
            if (isForShare) {
                isForShare = false;
                shareImage(pictureFile);
            } else
                showToast(getString(R.string.strDownload));
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.e(TAG, e.toString());
        }
    }

    /**
     * Shares through a FileProvider content URI rather than a file path. The authority is the
     * package name plus ".provider" and must match a provider declared for the app; otherwise
     * getUriForFile throws and the catch below only logs.
     */
    private void shareImage(File uri) {
        if (uri == null)
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", uri));
            intent.putExtra(Intent.EXTRA_TEXT, "Download awesome quotes using this app :http://play.google.com/store/apps/details?id=syvilia.status.uniquequote");
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(TAG, e.toString());
        }
    }

    /**
     * Builds the path in a folder named after the app at the external storage root, creating the
     * folder when it is missing. The name after MI_ carries day, month, year, hour, minute and
     * second, so saves within one second share a path.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory()
                        + File.separator + getString(R.string.app_name));

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        String date = sdf.format(new Date());

        String mImageName = "MI_" + date + ".png";
        return new File(mediaStorageDir.getPath() + File.separator
                + mImageName);
    }

    /**
     * Passing null mime types lets the scanner infer the type from the file extension; the
     * completion callback does nothing.
     */
    public void callScanIntent(Context context, String path) {
        String[] paths = new String[1];
        paths[0] = path;
        MediaScannerConnection.scanFile(context, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Upper-cases only the first character, so "love" becomes "Love"; an empty string or a null
     * throws inside the try and is returned unchanged.
     */
    public static String capitalizeString(String s) {
        try {
            s = s.substring(0, 1).toUpperCase() + s.substring(1);
        } catch (Exception ignored) {
        }

        return s;
    }

    /**
     * Removes a favourite off the main thread and reaches the activity's adapter in onPostExecute.
     */
    private static class DeleteNoteAsyncTask extends AsyncTask<FavouriteModel, Void, Void> {

        private MainActivity mainActivity;
        private DetailModel detailModel;
        private int position;

        private DeleteNoteAsyncTask(MainActivity mainActivity, DetailModel detailModel, int pos) {
            this.detailModel = detailModel;
            this.mainActivity = mainActivity;
            position = pos;
        }

        @Override
        protected Void doInBackground(FavouriteModel... notes) {
            // The record is rebuilt from the quote and keyed by the id set when the favourite was
            // matched or inserted.
            FavouriteModel favouriteModel = new FavouriteModel();
            favouriteModel.setId(detailModel.getId());
            favouriteModel.setQuotes(detailModel.getName());
            favouriteModel.setCategoryName(detailModel.getCategory());
            AppDatabase.getInstance(mainActivity)
                    .FavouriteDao()
                    .delete(favouriteModel);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sets the flag to false again, since checkForFav already flipped it, and lets the
            // adapter refresh that row.
            detailModel.setFav(false);
            mainActivity.adapter.setFav(detailModel, position);
        }
    }

    /**
     * Adds a favourite off the main thread and copies the returned row id onto the quote, so a
     * later delete can target it.
     */
    private static class InsertNoteAsyncTask extends AsyncTask<FavouriteModel, Void, Void> {

        private FavouriteModel favouriteModel;
        private MainActivity mainActivity;
        private DetailModel detailModel;
        private final int position;
        private long insertedId;
        private String TAG = getClass().getSimpleName();

        public InsertNoteAsyncTask(MainActivity mainActivity, FavouriteModel favouriteModel, DetailModel detailModel, int pos) {
            this.favouriteModel = favouriteModel;
            this.detailModel = detailModel;
            this.mainActivity = mainActivity;
            position = pos;
        }

        @Override
        protected Void doInBackground(FavouriteModel... notes) {
            insertedId = AppDatabase.getInstance(mainActivity)
                    .FavouriteDao()
                    .insert(favouriteModel);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The long id returned by insert is narrowed to int to fit DetailModel.
            detailModel.setId((int) insertedId);
            mainActivity.adapter.setFav(detailModel, position);
        }
    }

    private static class GetAllAsyncTask extends AsyncTask<FavouriteModel, Void, Void> {

        private MainActivity mainActivity;
        private List<DetailModel> list;
        private String TAG = getClass().getSimpleName();

        public GetAllAsyncTask(MainActivity mainActivity, List<DetailModel> list) {
            this.list = list;
            this.mainActivity = mainActivity;
        }

        @Override
        protected Void doInBackground(FavouriteModel... notes) {
            List<FavouriteModel> favouriteModelList = AppDatabase.getInstance(mainActivity)
                    .FavouriteDao()
                    .getAll();
            // Every favourite is compared with every quote, ignoring case and not comparing
            // categories; a match sets the flag and copies the stored id.
            for (int i = 0; i < favouriteModelList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getName()
                            .equalsIgnoreCase(favouriteModelList.get(i).getQuotes())) {
                        list.get(j).setFav(true);
                        list.get(j).setId(favouriteModelList.get(i).getId());
                    }
                }
            }

            // Insert an empty slot after every three quotes
            int count = 0;
            // list.size() is read on each pass because inserts grow the list: seven quotes become
            // q0 q1 q2 null q3 q4 q5 null q6, while six give q0 q1 q2 null q3 q4 q5 with no
            // trailing slot.
            for (int i = 0; i < list.size(); i++) {
                count++;
                if (count == 4) {
                    list.add(i, null);
                    count = 0;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mainActivity.adapter.addData(list);
            mainActivity.hideView(mainActivity.binding.pbLoading);
        }
    }

}
