/*
 * Stand-in for multi-image-selector's MultiImageSelectorActivity (not served by any registry): a
 * grid of the device's images (MediaStore, newest first), optionally led by a camera cell. Extras:
 * "show_camera" (boolean), "select_count_mode" (0 single: a tap returns at once; 1 multi: taps
 * toggle, the done button returns), "max_select_count" (int, default 9), "default_list"
 * (preselected paths). Returns RESULT_OK with "select_result", an ArrayList<String> of paths.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {
    private static final int REQUEST_CAMERA = 100;

    private final ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> selected = new ArrayList<String>();
    private boolean showCamera;
    private boolean multi;
    private int maxCount;
    private File cameraFile;
    private Button doneBtn;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        showCamera = in.getBooleanExtra("show_camera", false);
        multi = in.getIntExtra("select_count_mode", 1) == 1;
        maxCount = in.getIntExtra("max_select_count", 9);
        if (in.getStringArrayListExtra("default_list") != null) {
            selected = new ArrayList<String>(in.getStringArrayListExtra("default_list"));
        }
        loadImages();

        int px = (int) (getResources().getDisplayMetrics().widthPixels / 3f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setPadding(px / 8, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        doneBtn = new Button(this);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        doneBtn.setVisibility(multi ? View.VISIBLE : View.GONE);
        bar.addView(doneBtn);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + (showCamera ? 1 : 0);
            }

            @Override
            public String getItem(int position) {
                return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String path = getItem(position);
                if (path == null) {
                    TextView camera = new TextView(MultiImageSelectorActivity.this);
                    camera.setText("拍摄照片");
                    camera.setGravity(Gravity.CENTER);
                    camera.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, px));
                    return camera;
                }
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
                iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, px));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                boolean on = selected.contains(path);
                iv.setPadding(on ? 6 : 0, on ? 6 : 0, on ? 6 : 0, on ? 6 : 0);
                iv.setBackgroundColor(on ? Color.GREEN : Color.TRANSPARENT);
                if (on) {
                    iv.setColorFilter(0x66000000);
                } else {
                    iv.clearColorFilter();
                }
                ImageLoader.getInstance().displayImage("file://" + path, iv);
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) adapter.getItem(position);
                if (path == null) {
                    openCamera();
                } else if (!multi) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateDone();
        setContentView(root);
    }

    /**
     * Every image on the device goes into one flat grid here, whereas the library's own activity
     * also lets the user switch between image folders and open a preview.
     */
    private void loadImages() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                images.add(c.getString(0));
            }
        } finally {
            c.close();
        }
    }

    private void openCamera() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        cameraFile = new File(dir != null ? dir : getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Given here, so the platform does not route the file URI through the media scanner.
        intent.setClipData(ClipData.newRawUri("output", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> result = multi ? new ArrayList<String>(selected) : new ArrayList<String>();
            result.add(cameraFile.getAbsolutePath());
            finishWith(result);
        }
    }

    private void updateDone() {
        doneBtn.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneBtn.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        finish();
    }
}
