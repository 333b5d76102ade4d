/*
 * Shows a device information screen: a background task builds groups of name/value rows for basic,
 * storage, CPU, GPU and battery details, and publishes each group as soon as it is built so the
 * list fills in step by step. Each published group is appended to infoGroups on the UI thread, and
 * the adapter renders one card per group with one row per item. A hidden GLSurfaceView supplies
 * the GPU vendor and renderer strings on its own thread. updateGpuInfo copies them into the GPU
 * group both when the task finishes and when the surface is created, so whichever of the two runs
 * last leaves the real values in place.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheGroup;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheGroup.CacheItem;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.SystemInfo;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SheepDI extends BaseActivity implements GLSurfaceView.Renderer {
    private RecyclerView recyclerView;
    private Toolbar toolbar;

    private InfoLoadTask loadTask;
    private InfoAdapter adapter;

    /**
     * Starts empty and grows through onProgressUpdate, then onPostExecute replaces it with the
     * task's own list. Both lists hold the same group objects in the same order.
     */
    private List<CacheGroup> infoGroups = new ArrayList<CacheGroup>();
    /**
     * Maps a group's path key to its header icon; onBindViewHolder looks up every bound group's
     * path here.
     */
    private HashMap<String, Integer> iconResByKey = new HashMap<String, Integer>();

    /**
     * Written on the GL thread and read on the UI thread by updateGpuInfo.
     */
    private String glVendor;
    private String glRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Stays hidden until onProgressUpdate receives the first group, so no empty list shows
        // while loading.
        recyclerView.setVisibility(View.GONE);

        iconResByKey.put("BASIC", R.drawable.device_basic_info);
        iconResByKey.put("STORAGE", R.drawable.device_storage);
        iconResByKey.put("CPU", R.drawable.device_cpu);
        iconResByKey.put("GPU", R.drawable.device_gpu);
        iconResByKey.put("BATTERY", R.drawable.device_battery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(getString(R.string.device_info));

        // Hidden GL surface used only to read the GPU vendor and renderer strings
        GLSurfaceView mainSurface = new GLSurfaceView(this);
        // The surface is only created once the view is in the window, hence adding it to
        // temp_surface. onSurfaceCreated then runs on the GL thread, not the UI thread.
        mainSurface.setRenderer(this);
        ViewGroup tempSurface = (ViewGroup) findViewById(R.id.temp_surface);
        tempSurface.addView(mainSurface);

        adapter = new InfoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadTask = new InfoLoadTask();
        // Progress updates are delivered on the UI thread, so none can arrive before onCreate has
        // set up the adapter and returned.
        loadTask.execute();

        Analytics.logEvent(this, "deviceinfo", "null");
    }

    /**
     * Renders one card per group. Because getItemViewType returns the position, each holder is
     * built for its own group's row count and is only reused for that same position.
     */
    private final class InfoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.device_info_list_item, null);
            // viewType equals the position here, so it indexes infoGroups directly to size the
            // holder: a group with 5 items yields a holder with 5 rows already inflated.
            int childCount = infoGroups.get(viewType).items.size();
            return new InfoItemHolder(itemView, childCount);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            InfoItemHolder holder = (InfoItemHolder) viewHolder;
            CacheGroup group = infoGroups.get(position);
            holder.titleView.setText(group.name);

            int resId = iconResByKey.get(group.path);
            if (resId > 0) {
                holder.iconView.setImageResource(resId);
            }

            // Fills rows by index: the item's name goes in the left text and its path field in the
            // value text. The row count came from this same group when the holder was built, so
            // rowViews and group.items match in length as long as the group's items are unchanged.
            for (int i = 0; i < holder.rowViews.size(); i++) {
                View child = holder.rowViews.get(i);
                CacheItem cacheItem = group.items.get(i);
                TextView name = (TextView) child.findViewById(R.id.name);
                TextView value = (TextView) child.findViewById(R.id.value);
                name.setText(cacheItem.name);
                value.setText(cacheItem.path);
            }
        }

        @Override
        public int getItemCount() {
            return infoGroups.size();
        }

        // Each position gets its own view type, since groups have different row counts
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Holds the card header views and the item rows added under item_root. Rows are created once
     * here, and a bind only changes their text.
     */
    private final class InfoItemHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView titleView;
        ImageView iconView;

        List<RelativeLayout> rowViews = new ArrayList<RelativeLayout>();

        public InfoItemHolder(View itemView, int childCount) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.item_root);
            titleView = (TextView) rootLayout.findViewById(R.id.title);
            iconView = (ImageView) rootLayout.findViewById(R.id.icon);

            for (int i = 0; i < childCount; i++) {
                RelativeLayout child = (RelativeLayout) getLayoutInflater().inflate(R.layout.device_info_list_item_meta, null);
                View divider = child.findViewById(R.id.divider);
                // The last row hides its divider: with 3 rows, rows 0 and 1 show one and row 2
                // does not.
                if (i == (childCount - 1)) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                rowViews.add(child);
                rootLayout.addView(child);
            }
        }
    }

    /**
     * Builds the groups off the UI thread in a fixed order (basic, storage, CPU, GPU, battery) and
     * publishes each one as soon as it is finished.
     */
    private final class InfoLoadTask extends OmAsyncTask {

        @Override
        protected Object doInBackground(Object[] datas) {
            List<CacheGroup> groups = new ArrayList<CacheGroup>();

            // 基本信息
            Context context = SheepDI.this;
            Resources res = context.getResources();
            CacheGroup basicGroup = new CacheGroup();
            basicGroup.path = "BASIC";
            basicGroup.name = res.getString(R.string.basic_info);

            CacheItem brand = new CacheItem();
            brand.name = res.getString(R.string.brand);
            brand.path = Build.BRAND;
            basicGroup.items.add(brand);

            CacheItem model = new CacheItem();
            model.name = res.getString(R.string.model);
            model.path = Build.MODEL;
            basicGroup.items.add(model);

            CacheItem andriod = new CacheItem();
            andriod.name = res.getString(R.string.android);
            andriod.path = Build.VERSION.RELEASE;
            basicGroup.items.add(andriod);

            CacheItem resolution = new CacheItem();
            resolution.name = res.getString(R.string.resolution);
            resolution.path = SystemInfo.getScreenSize(context);
            basicGroup.items.add(resolution);

            CacheItem camera = new CacheItem();
            camera.name = res.getString(R.string.camera);
            int[] cameraResolutions = SystemInfo.getCameraResolutions();
            // The two values are joined with a slash, e.g. {13, 5} gives "13 Mega Pixels/5 Mega
            // Pixels".
            camera.path = cameraResolutions[0] + " Mega Pixels/" + cameraResolutions[1] + " Mega Pixels";
            basicGroup.items.add(camera);

            groups.add(basicGroup);
            // One group per publish; onProgressUpdate only reads the first array element.
            publishProgress(new CacheGroup[]{basicGroup});

            // 存储
            CacheGroup storageGroup = SystemInfo.getStorageInfo(SheepDI.this);
            groups.add(storageGroup);
            publishProgress(new CacheGroup[]{storageGroup});

            // CPU
            context = SheepDI.this;
            Map<String, String> cpuInfo = SystemInfo.getCpuInfo(context);
            CacheGroup cpuGroup = null;
            // A null or empty map leaves cpuGroup null, so the CPU card is left out entirely and
            // the later cards move up one position.
            if (cpuInfo != null && !cpuInfo.isEmpty()) {
                res = context.getResources();
                CacheGroup group = new CacheGroup();
                group.path = "CPU";
                group.name = "CPU";

                CacheItem model2 = new CacheItem();
                model2.name = "CPU " + res.getString(R.string.model);
                model2.path = cpuInfo.get("Hardware");
                group.items.add(model2);

                CacheItem cores = new CacheItem();
                cores.name = res.getString(R.string.cores);
                // Shows the processor entry plus one, e.g. a value of 7 gives "8".
                cores.path = String.valueOf((Integer.valueOf(cpuInfo.get("processor")) + 1));
                group.items.add(cores);

                CacheItem clockRange = new CacheItem();
                clockRange.name = res.getString(R.string.clock_range);
                clockRange.path = cpuInfo.get("min_freq") + " - " + cpuInfo.get("max_freq");
                group.items.add(clockRange);

                cpuGroup = group;
            }

            if (cpuGroup != null) {
                groups.add(cpuGroup);
                publishProgress(new CacheGroup[]{cpuGroup});
            }

            // GPU
            res = SheepDI.this.getResources();
            CacheGroup gpuGroup = new CacheGroup();
            gpuGroup.path = "GPU";
            gpuGroup.name = "GPU";

            CacheItem oem = new CacheItem();
            oem.name = "OEM";
            // Both this and the version value start as "??". updateGpuInfo overwrites them with
            // the vendor and renderer strings once the task has finished and the GL surface
            // exists.
            oem.path = "??";
            gpuGroup.items.add(oem);

            CacheItem gpuVersion = new CacheItem();
            gpuVersion.name = res.getString(R.string.version);
            gpuVersion.path = "??";
            gpuGroup.items.add(gpuVersion);

            CacheItem clockSpeed = new CacheItem();
            clockSpeed.name = res.getString(R.string.clock_speed);
            String sysClock = SystemInfo.readFileText("/sys/class/kgsl/kgsl-3d0/gpuclk");
            // The file text is parsed as a whole number and divided by 1,000,000 with integer
            // division: "450000000" gives "450MHZ". A null or empty read gives "N/A MHZ".
            clockSpeed.path = TextUtils.isEmpty(sysClock) ? "N/A MHZ" : (Long.valueOf(sysClock) / 1000000) + "MHZ";
            gpuGroup.items.add(clockSpeed);

            groups.add(gpuGroup);
            publishProgress(new CacheGroup[]{gpuGroup});

            // BATTERY
            context = SheepDI.this;
            res = context.getResources();
            CacheGroup battery = new CacheGroup();
            battery.path = "BATTERY";
            battery.name = res.getString(R.string.battery);

            CacheItem level = new CacheItem();
            level.name = res.getString(R.string.battery_level);
            // Passing a null receiver returns the current sticky battery broadcast without
            // registering anything, so there is nothing to unregister.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int batLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int batScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level over scale as a percent, truncated by intValue below: 45 of 100 gives "45%"
            // and 3 of 4 gives "75%". If either extra is missing (-1), it shows "50%".
            float batLevelPersent = ((batLevel != -1) && (batScale != -1)) ? (batLevel / (float) batScale) * 100 : 50;
            level.path = new StringBuilder().append(Float.valueOf(batLevelPersent).intValue()).append("%").toString();
            battery.items.add(level);

            CacheItem temperature = new CacheItem();
            temperature.name = res.getString(R.string.temperature);
            Intent batteryIntent2 = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The temperature extra is in tenths of a degree Celsius: 312 becomes 31.2 °C, and 1.8
            // × 31.2 + 32 = 88.16 °F, shown truncated as "31°C / 88°F". A missing extra gives "0°C
            // / 32°F".
            int batTempInt = batteryIntent2.getIntExtra("temperature", 0);
            float batCtemp = (float) batTempInt / 10f;
            float batFtemp = 1.8f * batCtemp + 32f;
            temperature.path = String.valueOf(Float.valueOf(batCtemp).intValue()) + "°C / " + (Float
                    .valueOf(batFtemp).intValue()) + "°F";
            battery.items.add(temperature);

            groups.add(battery);
            publishProgress(new CacheGroup[]{battery});

            return groups;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Swaps in the task's list, which holds the same groups, then applies the GL strings.
            // These are real values if onSurfaceCreated has already run, and null until it does.
            List<CacheGroup> groups = (List<CacheGroup>) result;
            if (groups != null && groups.size() > 0) {
                infoGroups = groups;
                updateGpuInfo();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            CacheGroup[] groups = (CacheGroup[]) values;
            if (groups != null && groups.length > 0) {
                infoGroups.add(groups[0]);
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // These strings stay null until this callback runs. Any earlier updateGpuInfo call writes
        // null into the GPU rows, and this call writes the real values later, on the UI thread
        // where the load task changes infoGroups.
        glVendor = gl10.glGetString(GL10.GL_VENDOR);
        glRenderer = gl10.glGetString(GL10.GL_RENDERER);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateGpuInfo();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i1) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {

    }

    /**
     * Called on the UI thread only. It writes into the GPU group's first two items, so those must
     * stay OEM then version.
     */
    private void updateGpuInfo() {
        // Only the first group whose path is "GPU" is updated, and then the method returns. If no
        // such group exists yet, nothing happens, and the later onPostExecute call applies the
        // strings.
        if (infoGroups != null && !infoGroups.isEmpty()) {
            Iterator<CacheGroup> iterator = infoGroups.iterator();
            while (iterator.hasNext()) {
                CacheGroup group = iterator.next();
                if (group.path.equals("GPU")) {
                    group.items.get(0).path = glVendor;
                    group.items.get(1).path = glRenderer;

                    if (adapter != null) {
                        // The refresh is posted a second later.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                    return;
                }
            }
        }
    }
}
