// Replacement for jeasonlzy ImagePicker's ImageGridActivity (com.lzy.imagepicker 0.6.x, not served):
// lists the images in the phone's storage (MediaStore) in a grid, lets the user tick up to
// ImagePicker's select limit and hands them back as RESULT_CODE_ITEMS / EXTRA_RESULT_ITEMS; with
// EXTRAS_TAKE_PICKERS it opens the camera straight away and hands back the photo taken. The label
// extras ("photo", "completed", "ip_select_limit") name the title, the done button and the limit
// message.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    public static final int REQUEST_CODE_TAKE = 1001;

    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    private final ArrayList<ImageItem> mSelected = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_TAKE);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("photo"));
        root.addView(title);
        Button done = new Button(this);
        done.setText(getIntent().getStringExtra("completed"));
        done.setOnClickListener(v -> finishWith(mSelected));
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        loadImages();
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
                ImageItem item = mImages.get(position);
                display(iv, item.path);
                iv.setAlpha(mSelected.contains(item) ? 0.5f : 1f);
                return iv;
            }
        };
        grid.setAdapter(mAdapter);
        // Every tap toggles a pick, and nothing is ever cropped; the library's grid follows
        // ImagePicker's multi-mode and crop settings instead.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ImageItem item = mImages.get(position);
            if (mSelected.contains(item)) {
                mSelected.remove(item);
            } else if (mSelected.size() >= ImagePicker.getInstance().getSelectLimit()) {
                String msg = getIntent().getStringExtra("ip_select_limit");
                Toast.makeText(this, msg == null ? String.valueOf(ImagePicker.getInstance().getSelectLimit()) : msg, Toast.LENGTH_SHORT).show();
            } else {
                mSelected.add(item);
            }
            mAdapter.notifyDataSetChanged();
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * The library's loader queries in the background and groups images into folders; this reads
     * the whole MediaStore list on the calling thread into one flat list, newest first, and drops
     * rows whose file is gone.
     */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = cursor.getString(0);
            item.name = cursor.getString(1);
            item.size = cursor.getLong(2);
            item.mimeType = cursor.getString(3);
            item.addTime = cursor.getLong(4);
            if (item.path != null && new File(item.path).exists()) {
                mImages.add(item);
            }
        }
        cursor.close();
    }

    private void display(ImageView iv, String path) {
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(this, path, iv, 0, 0);
        } else {
            Glide.with(this).load(path).into(iv);
        }
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE) {
            return;
        }
        // The camera was started without EXTRA_OUTPUT, so Android hands back only a small
        // thumbnail in "data" and the JPEG written below is that thumbnail; the library has the
        // camera write the full picture to a file.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.name = file.getName();
        item.size = file.length();
        item.mimeType = "image/jpeg";
        item.addTime = System.currentTimeMillis();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        finishWith(items);
    }
}
