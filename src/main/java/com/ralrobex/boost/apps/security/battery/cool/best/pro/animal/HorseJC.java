/*
 * An Android screen that scans for four kinds of junk through a bound AgCS service, shows the
 * results as an expandable list, lets the user choose what to remove, then runs the clean and
 * opens a result page. onCreate builds a root CacheNode with four empty groups (app/system cache,
 * photo thumbnails, process memory, APK files) and binds the service. The service's callbacks fill
 * those groups and add to totalSelectedSize. onScanFinished switches the screen into editing mode,
 * in which the adapter's checkboxes change the selection. The bottom button then hands the pruned
 * tree to the service's CleanTask and plays slide-out and fade animations; their end records the
 * time, shows the result and finishes. The flags editing, cleanAnimating and cleanFinished, shared
 * by all these paths, decide which branch each callback, click and teardown step takes.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.anim;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.color;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.drawable;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.id;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.layout;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R.string;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.JunkSizeComparator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode.NodeType;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode.SelectState;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.CleanFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventLogger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.QuarticEaseOutInterpolator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AgCS;
import com.squareup.picasso.Picasso;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.event.EventMessage;
import com.idunnololz.widgets.AnimatedExpandableListView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import de.greenrobot.event.EventBus;

public class HorseJC extends BaseActivity implements AgCS.ScanCallback {
	/**
	 * Read once from Panda's static field when the activity is constructed; it is only passed on
	 * to AppUtils.showResultPage.
	 */
	private SelfReferBean selfRefer = Panda.selfRefer;
	private AgCS junkService;
	/**
	 * Holds the result of bindService; onDestroy unbinds only when this is true, so the early-exit
	 * path in onCreate, which never binds, skips unbinding.
	 */
	private boolean serviceBound;
	private Toolbar toolbar;
	private View headLayout;
	private TextView junkSizeTv;
	private TextView junkSizeUnitTv;
	private TextView junkInfoTv;
	private SmoothProgressBar progressBar;
	private View bottomBtnLayout;
	private View bottomBtn;
	private TextView bottomBtnTv;
	private AnimatedExpandableListView junkList;

	private Animation rotateAnim;

	/**
	 * False while scanning, true from the first onScanFinished on. It gates the selection clicks,
	 * the progress bar updates, the group row icons and which of its two actions the bottom button
	 * performs.
	 */
	private boolean editing;

	/**
	 * Root of the tree the adapter shows: its children are the adapter's groups by index, and
	 * their children are the rows.
	 */
	private CacheNode rootNode;
	/**
	 * Used only by onMemoryFound, so that each process path is written to the info text once.
	 */
	private HashSet<String> addedPaths;
	/**
	 * Running byte total shown in the header. During the scan every found node adds to it;
	 * onScanFinished recomputes it from the groups, and the checkbox handlers adjust it.
	 */
	private long totalSelectedSize;
	private long junkSizeHint;

	/**
	 * Each holds 0 to 100 for one scan; updateJunkInfo combines them into the progress bar.
	 */
	private int cacheProgress;
	private int memoryProgress;
	private int thumbProgress;
	private int apkProgress;

	private JunkListAdapter adapter;

	private AnimatorSet animatorSet;
	/**
	 * Set when the clean is started, so a second press of the bottom button is ignored and
	 * onDestroy knows there are animations to cancel.
	 */
	private boolean cleanAnimating;
	/**
	 * Set at the end of the exit animation. After that the found callbacks are ignored, and
	 * onDestroy reports success instead of failure.
	 */
	private boolean cleanFinished;
	/**
	 * Prepended to cache paths in the info text, for example "/" followed by the node's
	 * originalPath.
	 */
	private String pathPrefix;
	private String fromNotification;
	/**
	 * Kept so that onDestroy can cancel the row slide-outs and detach their listeners.
	 */
	private List<Animation> slideAnims;

	/**
	 * Decides between following a running scan, reusing a finished result and starting a fresh
	 * scan whenever the service connects.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			junkService = ((AgCS.ServiceBinder) iBinder).service;
			// A scan already in progress keeps going; attaching the callback routes its remaining
			// results here.
			if (junkService.isScanning()) {
				junkService.callback = HorseJC.this;
			} else if (junkService.state.equals(AgCS.ScanState.SCAN_COMPLETED)) {
				final CacheNode localNode = junkService.scanResult;
				if ((localNode != null) && (localNode.size > 1024L) && (localNode.childCount() > 3)) {
					// The reused result is shown after one second by calling onScanFinished
					// directly, so none of the per-item or per-group callbacks run in this case.
					junkList.postDelayed(new Runnable() {
						public final void run() {
							HorseJC.this.onScanFinished(localNode);
						}
					}, 1000L);
				} else {
					junkService.callback = HorseJC.this;
					junkService.startScan();
				}
			} else {
				junkService.callback = HorseJC.this;
				junkService.startScan();
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName componentName) {
			// The service's callback is cleared before the reference is dropped.
			junkService.callback = null;
			junkService = null;
		}
	};

	/**
	 * The bottom button has two roles. While scanning it acts as Stop; in editing mode it starts
	 * the clean, but only once.
	 */
	private View.OnClickListener bottomClickListener = new View.OnClickListener() {
		public final void onClick(View view) {
			int i;
			// Stopping moves to editing with a null result, so the groups already filled by the
			// callbacks stay as they are.
			if (!editing) {
				if (junkService != null) {
					junkService.stopScan();
					onScanFinished(null);
				} else {
					onScanFinished(null);
				}
			} else if (editing && !cleanAnimating) {
				cleanAnimating = true;
				// pruneUnselected runs before the list refresh and before CleanTask is created, so
				// the list and the clean task both work on the pruned tree.
				rootNode.pruneUnselected();
				adapter.notifyDataSetChanged();
				// Every group is expanded so that its rows are laid out and can be slid out below.
				i = rootNode == null ? 0 : rootNode.childCount();
				for (int j = 0; j < i; j++) {
					if (!junkList.isGroupExpanded(j)) {
						junkList.expandGroup(j);
					}
				}
				if (junkService != null) {
					if (junkService.isScanning()) {
						junkService.stopScan();
					}
					// The state is set to CLEANING before the task check. A CleanTask is created
					// and executed only when the service has none, so a second task is never
					// started here.
					if (!junkService.isCleaning()) {
						junkService.state = AgCS.ScanState.CLEANING;
						if (junkService.cleanTask == null) {
							junkService.cleanTask = junkService.new CleanTask(rootNode);
							junkService.cleanTask.execute(new Void[0]);
						}
					}
				}
				// Moves the list to the first child of group 0 shortly before the 300 ms step
				// below collects the visible rows.
				junkList.postDelayed(new Runnable() {
					public final void run() {
						junkList.setSelectedChild(0, 0, true);
					}
				}, 100L);
				// After 300 ms the button shows the cleaning label in the disabled colour, the
				// list stops taking input, and the rows currently on screen are collected.
				junkList.postDelayed(new Runnable() {
					public final void run() {
						bottomBtn.setBackgroundColor(getResources()
								.getColor(color.junk_clean_btn_color_disabled));
						bottomBtnTv.setText(string.cleaning);
						adapter.notifyDataSetChanged();
						junkList.setEnabled(false);
						// The difference of the visible positions is one less than the row count,
						// so the inclusive loop visits them all. For example, positions 3 to 9
						// give j = 6, which means child views 0 to 6.
						int j = junkList.getLastVisiblePosition() - junkList.getFirstVisiblePosition();
						
						List<View> list = new ArrayList<View>();
						for (int i = 0; i <= j; i++) {
							View localView = junkList.getChildAt(i);
							if (localView != null) {
								list.add(localView);
							}
						}
						// With no row views to animate, the page goes straight to the fade-out.
						if (list.size() == 0) {
							startExitAnimation();
						} else {
							// Slide the visible rows out one after another, then fade out the page
							slideAnims = new ArrayList<>();
							j = list.size() - 1;
							for (int i = 0; i <= j; i++) {
								Animation localAnimation = AnimationUtils.loadAnimation(
										HorseJC.this,
										anim.slide_out_right);
								// Starts are staggered by 200 ms: row 0 at 0 ms, row 3 at 600 ms.
								// All rows use the same animation resource, so the last row
								// finishes last, and only it carries the listener that starts the
								// fade-out.
								localAnimation.setStartOffset(i * 200);
								slideAnims.add(localAnimation);
								if (i == j) {
									localAnimation
											.setAnimationListener(new Animation.AnimationListener() {
												public final void onAnimationStart(Animation animation) {}
	
												public final void onAnimationEnd(Animation animation) {
													startExitAnimation();
												}
	
												public final void onAnimationRepeat(Animation animation) {}
											});
								}
								list.get(i).startAnimation(localAnimation);
							}
						}
					}
				}, 300L);
				
				Analytics.track(HorseJC.this, "junkclean", "cleannow");
				// This event is logged only when the screen was not opened from a notification.
				if (TextUtils.isEmpty(fromNotification)) {
					EventLogger.logEvent(HorseJC.this, "fb_mobile_add_payment_info");
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.activity_junk_clean);
		// Ads load only when the user is neither ad-free nor VIP.
		if ((!AppUtils.isAdFree(this)) && (!AppUtils.isVip(this))) {
			new AdManager(this, 1).load();
		}
		toolbar = ((Toolbar) findViewById(id.toolbar));
		setupToolbar(toolbar);
		toolbar.setNavigationIcon(drawable.actionbar_back);
		setTitle(getString(string.clean_function_entry_title));
		// The root and its four groups start at size 0 in SCANNING state, so each group row shows
		// the spinning icon until its scan's finished callback changes the state. The order in
		// which the groups are added fixes their list positions.
		rootNode = new CacheNode(this, "root", NodeType.ALL_TYPES, 0L, SelectState.SCANNING,
				true);
		CacheNode localCacheNode = new CacheNode(this, getString(string.cache_junk),
				NodeType.APP_SYSTEM_CACHE, 0L, SelectState.SCANNING, true);
		rootNode.addChild(localCacheNode);
		localCacheNode = new CacheNode(this, getString(string.gallery_thumbnails),
				NodeType.PHOTO_THUMBNAILS, 0L, SelectState.SCANNING, true);
		rootNode.addChild(localCacheNode);
		localCacheNode = new CacheNode(this, getString(string.memory_junk),
				NodeType.PROCESS_MEMORY, 0L, SelectState.SCANNING, true);
		rootNode.addChild(localCacheNode);
		localCacheNode = new CacheNode(this, getString(string.obsolete_apks),
				NodeType.APK_FILES, 0L, SelectState.SCANNING, true);
		rootNode.addChild(localCacheNode);
		addedPaths = new HashSet<String>();
		rotateAnim = AnimationUtils.loadAnimation(this, anim.rotate_linear);
		editing = false;
		cleanAnimating = false;
		cleanFinished = false;
		totalSelectedSize = 0L;
		junkSizeHint = 0L;
		cacheProgress = 0;
		memoryProgress = 0;
		thumbProgress = 0;
		apkProgress = 0;
		pathPrefix = "/";
		headLayout = findViewById(id.head_layout);
		junkSizeTv = ((TextView) findViewById(id.junk_size_tv));
		junkSizeUnitTv = ((TextView) findViewById(id.junk_size_unit_tv));
		junkInfoTv = ((TextView) findViewById(id.junk_info_tv));
		progressBar = ((SmoothProgressBar) findViewById(id.progressbar));
		bottomBtnLayout = findViewById(id.bottom_btn_layout);
		bottomBtn = findViewById(id.bottom_btn);
		bottomBtnTv = ((TextView) findViewById(id.bottom_btn_tv));
		// The button starts as Stop, matching the first branch of bottomClickListener.
		bottomBtnTv.setText(string.stop);
		bottomBtn.setOnClickListener(this.bottomClickListener);
		junkList = ((AnimatedExpandableListView) findViewById(id.junk_list));
		adapter = new JunkListAdapter(this);
		junkList.setAdapter(adapter);
		// The intent is read before the one-minute check below, because the early result page
		// needs fromNotification.
		handleIntent(getIntent());
		// Skip scanning again if a clean completed within the last minute
		boolean needStart = System.currentTimeMillis() -
				(this == null ? 0L : this.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE)
						.getLong("clean_complete_last_time", 0L)) > 60000L;

		// For example, a clean completed 45000 ms ago is not more than 60000 ms, so the screen
		// opens the result page with size 0 and finishes without binding the service.
		if (!needStart) {
			AppUtils.showResultPage(this, 0L, "PAGE_CLEAN", true, !TextUtils.isEmpty(this.fromNotification),
					selfRefer);
			finish();
		} else {
			// BIND_AUTO_CREATE creates the service if needed. The scan itself starts from
			// serviceConnection once it connects.
			serviceBound = bindService(new Intent(this, AgCS.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Only an intent whose "target" extra equals "clean", ignoring case, is handled as an opening
	 * from a notification or toggle; any other intent just reports the plain entry event.
	 */
	private void handleIntent(Intent intent) {
		if ((intent != null) && (intent.getStringExtra("target") != null)
				&& (intent.getStringExtra("target").equalsIgnoreCase("clean"))) {
			// Defaults to 0 when the extra is absent.
			junkSizeHint = intent.getLongExtra("junk_size", 0L);
			this.fromNotification = intent.getStringExtra("from_notification");
			// An opening from a notification clears the junk-warning clean flags (only while a
			// warning is set), updates status 119, and posts the tracking events.
			if (fromNotification != null) {
				if (AppUtils.isJunkWarning(this)) {
					AppUtils.setCleanState(this, false);
					AppUtils.setCleanToggleState(this, false);
				}
				StatusHelper.setStatus(this, 119, false);
				EventReporter.report(this, "notify_clean");
				EventReporter.reportParam(this, "clean_notice", fromNotification);
				EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
				Analytics.track(this, "notification", "click_notice");
			}
			if (intent.getStringExtra("from_toggle") != null) {
				EventReporter.report(this, "toggle_clean");
				Analytics.track(this, "notification", "click_toggle");
			}
		} else {
			EventReporter.report(this, "junk_clean");
		}
	}

	/**
	 * A new intent is only recorded; it does not rebind the service or restart the scan.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * The work is posted to the UI thread, so this can be called from any thread. infoText
	 * replaces the info text only when showInfo is true.
	 */
	final void updateJunkInfo(final boolean showInfo, final String infoText) {
		runOnUiThread(new Runnable() {
			public final void run() {
				// formatSizeParts splits the total into a number, used at index 0, and a unit,
				// used at index 1.
				String[] sizeParts = AppUtils.formatSizeParts(totalSelectedSize);
				junkSizeTv.setText(sizeParts[0]);
				junkSizeUnitTv.setText(sizeParts[1]);
				if (showInfo) {
					junkInfoTv.setText(infoText);
				}
				// Refreshing the adapter redraws group sizes and checkbox states along with the
				// header.
				adapter.notifyDataSetChanged();
				// The weights add up to 1.0, so four finished scans give 100. For example, cache
				// 50 and memory 100 with the others at 0 gives 20 + 30 = 50. Once editing, the bar
				// stays at the 100 set by onScanFinished.
				if (!editing) {
					// Overall progress as a weighted sum of the four scans
					progressBar
							.setProgress((int) (cacheProgress * 0.4D + memoryProgress * 0.3D
									+ apkProgress * 0.1D + thumbProgress * 0.2D));
				}
			}
		});
	}

	@Override
	public final void onScanStarted() {
		// Returns the screen to scan mode; the label change is posted to the UI thread, as in
		// updateJunkInfo.
		editing = false;
		runOnUiThread(new Runnable() {
			public final void run() {
				bottomBtnTv.setText(string.stop);
			}
		});
	}

	@Override
	public final void onCleanStateChanged(boolean cleaning) {}

	@Override
	public final void onCacheFound(CacheNode paramCacheNode, int progress) {
		// Results arriving after the clean has finished are dropped, so neither the tree nor the
		// total changes any more.
		if (!cleanFinished) {
			cacheProgress = progress;
			totalSelectedSize += paramCacheNode.size;
			rootNode.addChildToType(NodeType.APP_SYSTEM_CACHE, paramCacheNode);
			updateJunkInfo(true, pathPrefix + paramCacheNode.originalPath);
		}
	}

	@Override
	public final void onMemoryFound(CacheNode paramCacheNode, int progress) {
		if (!cleanFinished) {
			memoryProgress = progress;
			totalSelectedSize += paramCacheNode.size;
			rootNode.addChildToType(NodeType.PROCESS_MEMORY, paramCacheNode);
			if (!addedPaths.contains(paramCacheNode.originalPath)) {
				addedPaths.add(paramCacheNode.originalPath);
				updateJunkInfo(true, paramCacheNode.originalPath);
			}
		}
	}

	@Override
	public final void onThumbnailFound(CacheNode paramCacheNode, int progress) {
		if (!cleanFinished) {
			// A progress of -1 keeps the previous value. For example, thumbProgress 40 called with
			// -1 stays at 40.
			if (progress == -1) {
				progress = this.thumbProgress;
			}
			this.thumbProgress = progress;
			this.totalSelectedSize += paramCacheNode.size;
			this.rootNode.addChildToType(NodeType.PHOTO_THUMBNAILS, paramCacheNode);
			updateJunkInfo(true, paramCacheNode.title);
		}
	}

	@Override
	public final void onApkFound(CacheNode paramCacheNode, int progress) {
		if (!cleanFinished) {
			apkProgress = progress;
			totalSelectedSize += paramCacheNode.size;
			rootNode.addChildToType(NodeType.APK_FILES, paramCacheNode);
			updateJunkInfo(true, paramCacheNode.title);
		}
	}

	/**
	 * The final group is merged into the placeholder made in onCreate by copying its size and
	 * children, so the adapter keeps the same group object. A new child is added only when no
	 * group of that type exists; with a null argument the existing group is used.
	 */
	@Override
	public final void onCacheScanFinished(CacheNode paramCacheNode) {
		cacheProgress = 100;
		CacheNode localCacheNode = rootNode.findChildByType(NodeType.APP_SYSTEM_CACHE);
		if (paramCacheNode != null) {
			if (localCacheNode == null) {
				rootNode.addChild(paramCacheNode);
			} else {
				localCacheNode.size = paramCacheNode.size;
				localCacheNode.children.clear();
				localCacheNode.children.addAll(paramCacheNode.children);
				paramCacheNode = localCacheNode;
			}
		} else {
			paramCacheNode = localCacheNode;
		}
		if (paramCacheNode != null) {
			// Each finished cache group is fully selected.
			paramCacheNode.applySelectState(SelectState.SELECT_ALL);
			updateJunkInfo(false, "");
		}
	}

	@Override
	public final void onMemoryScanFinished(CacheNode paramCacheNode) {
		memoryProgress = 100;
		CacheNode localCacheNode = rootNode.findChildByType(NodeType.PROCESS_MEMORY);
		if (paramCacheNode != null) {
			if (localCacheNode == null) {
				rootNode.addChild(paramCacheNode);
			} else {
				localCacheNode.size = paramCacheNode.size;
				localCacheNode.children.clear();
				localCacheNode.children.addAll(paramCacheNode.children);
				paramCacheNode = localCacheNode;
			}
		} else {
			paramCacheNode = localCacheNode;
		}
		if (paramCacheNode != null) {
			paramCacheNode.applySelectState(SelectState.SELECT_ALL);
			updateJunkInfo(false, "");
		}
	}

	@Override
	public final void onThumbnailScanFinished(CacheNode paramCacheNode) {
		thumbProgress = 100;
		CacheNode localCacheNode = rootNode.findChildByType(NodeType.PHOTO_THUMBNAILS);
		if (paramCacheNode != null) {
			if (localCacheNode == null) {
				rootNode.addChild(paramCacheNode);
			} else {
				localCacheNode.size = paramCacheNode.size;
				localCacheNode.children.clear();
				localCacheNode.children.addAll(paramCacheNode.children);
				paramCacheNode = localCacheNode;
			}
		} else {
			paramCacheNode = localCacheNode;
		}
		if (paramCacheNode != null) {
			paramCacheNode.applySelectState(SelectState.SELECT_ALL);
			updateJunkInfo(false, "");
		}
	}

	@Override
	public final void onApkScanFinished(CacheNode paramCacheNode) {
		apkProgress = 100;
		CacheNode localCacheNode = rootNode.findChildByType(NodeType.APK_FILES);
		if (paramCacheNode != null) {
			if (localCacheNode == null) {
				rootNode.addChild(paramCacheNode);
			} else {
				localCacheNode.size = paramCacheNode.size;
				localCacheNode.children.clear();
				localCacheNode.children.addAll(paramCacheNode.children);
				paramCacheNode = localCacheNode;
			}
		} else {
			paramCacheNode = localCacheNode;
		}
		if (paramCacheNode != null) {
			paramCacheNode.applySelectState(SelectState.SELECT_NONE);
			updateJunkInfo(false, "");
		}
	}

	/**
	 * Runs only once, guarded by editing. A non-null result replaces the root's children in the
	 * fixed order cache, thumbnails, memory, APK; a type missing from the result becomes a null
	 * child, which the loop below skips.
	 */
	@Override
	public final void onScanFinished(CacheNode paramCacheNode) {
		if (!editing) {
			editing = true;
			if (paramCacheNode != null) {
				rootNode.size = paramCacheNode.size;
				rootNode.children.clear();
				rootNode.children
						.add(paramCacheNode.findChildByType(NodeType.APP_SYSTEM_CACHE));
				rootNode.children
						.add(paramCacheNode.findChildByType(NodeType.PHOTO_THUMBNAILS));
				rootNode.children.add(paramCacheNode.findChildByType(NodeType.PROCESS_MEMORY));
				rootNode.children.add(paramCacheNode.findChildByType(NodeType.APK_FILES));
			}
			// After 100 ms the groups are sorted and selected. The total is rebuilt from the
			// non-APK groups only: for example, cache 30 MB, thumbnails 5 MB, memory 100 MB and
			// APKs 200 MB give 135 MB.
			junkInfoTv.postDelayed(new Runnable() {
				public final void run() {
					junkInfoTv.setText("");
					progressBar.setProgress(100);
					bottomBtn.setBackgroundResource(drawable.junk_clean_btn_bg);
					bottomBtnTv.setText(string.clean_now_count_time);
					int i;
					if (rootNode == null) {
						i = 0;
					} else {
						i = rootNode.childCount();
					}
					totalSelectedSize = 0L;
					for (int j = 0; j < i; j++) {
						CacheNode localCacheNode = rootNode.getChild(j);
						if (localCacheNode != null) {
							// A failure while sorting is ignored and leaves that group in its
							// current order.
							try {
								if ((localCacheNode.children != null)
										&& (localCacheNode.children.size() > 1)) {
									Collections.sort(localCacheNode.children,
											new JunkSizeComparator(localCacheNode));
								}
							} catch (Exception localException) {}
							if (localCacheNode.type == NodeType.APK_FILES) {
								localCacheNode.applySelectState(SelectState.SELECT_NONE);
							} else {
								localCacheNode.applySelectState(SelectState.SELECT_ALL);
								totalSelectedSize += localCacheNode.size;
							}
							junkList.expandGroup(j);
						}
					}
					// The root is set to partial selection after its groups have been set one by
					// one.
					rootNode.applySelectState(SelectState.SELECT_PART);
					updateJunkInfo(false, "");
				}
			}, 100L);
		}
	}

	/**
	 * Fades the header, the button bar and the list together over 300 ms with a quartic ease-out.
	 * The end of the fade closes the clean.
	 */
	final void startExitAnimation() {
		animatorSet = new AnimatorSet();
		ObjectAnimator headLayoutAnimator = ObjectAnimator.ofFloat(headLayout, "alpha", new float[] {
				1.0F, 0.0F });
		ObjectAnimator btnLayoutAnimator = ObjectAnimator.ofFloat(bottomBtnLayout, "alpha",
				new float[] { 1.0F, 0.0F });
		ObjectAnimator junkListalpha = ObjectAnimator.ofFloat(junkList, "alpha", new float[] { 1.0F,
				0.0F });
		animatorSet.addListener(new Animator.AnimatorListener() {
			public final void onAnimationStart(Animator animator) {}

			public final void onAnimationEnd(Animator animator) {
				// Set before finish so that onDestroy takes the success branch.
				cleanFinished = true;
				long l = System.currentTimeMillis();
				// commit writes "last_junk_clean_time" synchronously before the result page opens.
				HorseJC.this.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
						.putLong("last_junk_clean_time", l).commit();
				AppUtils.showResultPage(HorseJC.this, totalSelectedSize, "PAGE_CLEAN", false,
						!TextUtils.isEmpty(HorseJC.this.fromNotification),
						selfRefer);
				Context context = HorseJC.this;
				if (context != null) {
					// "clean_complete_last_time" is the value onCreate compares against to skip a
					// scan within one minute.
					SharedPreferences.Editor editor = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit();
					editor.putLong("clean_complete_last_time", System.currentTimeMillis());
					editor.apply();
				}
				finish();
			}

			public final void onAnimationCancel(Animator animator) {}

			public final void onAnimationRepeat(Animator animator) {}
		});
		animatorSet.playTogether(headLayoutAnimator, btnLayoutAnimator, junkListalpha);
		animatorSet.setDuration(300L);
		animatorSet.setInterpolator(new QuarticEaseOutInterpolator());
		animatorSet.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is cleared, and returning true shows it empty.
		menu.clear();
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onResume() {
		super.onResume();
		Analytics.track(this, "junkclean", "null");
	}

	protected void onDestroy() {
		super.onDestroy();
		// The service stops reporting to this activity, and is unbound whenever it was bound,
		// connected or not.
		if (junkService != null && junkService.callback == this) {
			junkService.callback = null;
		}
		if (serviceBound) {
			unbindService(this.serviceConnection);
		}
		// The shared rotate animation is cancelled only if the screen is still scanning.
		if (!editing) {
			rotateAnim.cancel();
		}
		if (cleanAnimating) {
			// Detaching the listeners keeps the last row's end callback from starting the fade-out
			// after teardown.
			if (slideAnims != null) {
				Iterator localIterator = this.slideAnims.iterator();
				while (localIterator.hasNext()) {
					Animation localAnimation = (Animation) localIterator.next();
					localAnimation.cancel();
					localAnimation.setAnimationListener(null);
				}
			}
			if ((junkList != null) && (adapter != null)) {
				// Clears animations on as many list child views as there are groups, skipping any
				// missing view.
				for (int j = 0; j < adapter.getGroupCount(); j++) {
					View localView = junkList.getChildAt(j);
					if (localView != null) {
						localView.clearAnimation();
					}
				}
			}
			if ((animatorSet != null) && (animatorSet.isRunning())) {
				// Listeners go first: cancel would call onAnimationEnd, which opens the result page
				// and marks the clean finished.
				animatorSet.removeAllListeners();
				animatorSet.cancel();
			}
		}
		// The outcome decides what is reported: a failure event, or reset clean flags and a
		// CleanFinishedEvent posted on the EventBus.
		if (!cleanFinished) {
			Analytics.track(this, "junkclean", "clean_fail");
		} else {
			AppUtils.setCleanState(this, true);
			AppUtils.setCleanToggleState(this, true);
			AppUtils.setJunkWarning(this, false);
			EventBus.getDefault().post(new CleanFinishedEvent());
		}
	}

	/**
	 * Maps rootNode onto the expandable list. Groups are the root's children. The thumbnail group
	 * shows one child row, which is the group itself; every other group shows its own children.
	 */
	final class JunkListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
		private LayoutInflater inflater;

		public JunkListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public final Object getChild(int groupPosition, int childPosition) {
			CacheNode group;
			if (rootNode == null) {
				group = null;
			} else {
				group = rootNode.getChild(groupPosition);
			}
			if (group != null) {
				if (group.type != NodeType.PHOTO_THUMBNAILS) {
					if (childPosition < group.childCount()) {
						return group.getChild(childPosition);
					}
				} else {
					return group;
				}
			}
			return null;
		}

		@Override
		public final long getChildId(int groupPosition, int childPosition) {
			// Group 2, child 7 gives 2007. Ids stay distinct across groups as long as a group has
			// fewer than 1000 rows.
			return groupPosition * 1000 + childPosition;
		}

		@Override
		public final View getRealChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			final CacheNode child = (CacheNode) getChild(groupPosition, childPosition);
			final int childGroupPosition = groupPosition;
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(layout.junk_list_item, parent, false);
				holder.title = ((TextView) convertView.findViewById(id.title));
				holder.size = ((TextView) convertView.findViewById(id.size));
				holder.icon = ((ImageView) convertView.findViewById(id.icon));
				holder.divider1 = convertView.findViewById(id.divider1);
				holder.divider2 = convertView.findViewById(id.divider2);
				holder.checkbox = ((ImageView) convertView.findViewById(id.checkbox));
				holder.checkboxLayout = convertView.findViewById(id.checkbox_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (child != null) {
				holder.title.setText(child.path);
				holder.size.setText(AppUtils.formatSize(child.size));
				if (child.type != NodeType.APP_SYSTEM_CACHE && child.type != NodeType.PROCESS_MEMORY) {
					if (child.type == NodeType.PHOTO_THUMBNAILS) {
						// The thumbnail row uses a fixed drawable and clears the tag, so a later
						// reuse for an app row loads its icon again.
						holder.icon.setImageResource(drawable.ic_junk_item_thumbnails);
						holder.icon.setTag(null);
					} else if (child.type == NodeType.APK_FILES
							&& (holder.icon.getTag() == null || !holder.icon.getTag().equals("apk://" + child.title))) {
						Picasso.with(HorseJC.this).load("apk://" + child.title).placeholder(android.R.drawable.sym_def_app_icon)
								.error(android.R.drawable.sym_def_app_icon).into(holder.icon, null);
						holder.icon.setTag("apk://" + child.title);
					}
				} else if (holder.icon.getTag() == null || !holder.icon.getTag().equals("pkg://" + child.originalPath)) {
					Picasso.with(HorseJC.this).load("pkg://" + child.originalPath).placeholder(android.R.drawable.sym_def_app_icon)
							.error(android.R.drawable.sym_def_app_icon).into(holder.icon, null);
					holder.icon.setTag("pkg://" + child.originalPath);
				}
				if (child.selectState == SelectState.SELECT_ALL) {
					holder.checkbox.setImageResource(drawable.checkbox_selected);
				} else {
					holder.checkbox.setImageResource(drawable.checkbox_normal);
				}

				// A listener is set on every bind, so it always acts on the child currently shown.
				// Toggling a row changes both the total and its group's selectedSize; for example,
				// a 100-byte group with 40 selected becomes SELECT_PART.
				holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View view) {
						CacheNode groupNode = (CacheNode) getGroup(childGroupPosition);
						if (editing) {
							// The thumbnail row stands for its whole group, so it toggles the
							// group.
							if (child.type == NodeType.PHOTO_THUMBNAILS) {
								toggleGroup(child);
							} else {
								if (child.selectState == SelectState.SELECT_ALL) {
									child.applySelectState(SelectState.SELECT_NONE);
									totalSelectedSize -= child.size;
									groupNode.selectedSize -= child.size;
								} else {
									child.applySelectState(SelectState.SELECT_ALL);
									totalSelectedSize += child.size;
									groupNode.selectedSize += child.size;
								}
								// The group's state follows how much of it is selected
								if (groupNode.selectedSize == 0L) {
									groupNode.selectState = SelectState.SELECT_NONE;
								} else if (groupNode.selectedSize == groupNode.size) {
									groupNode.selectState = SelectState.SELECT_ALL;
								} else {
									groupNode.selectState = SelectState.SELECT_PART;
								}
							}
							updateJunkInfo(false, "");
							updateCleanButton();
						}
					}
				});
			}
			return convertView;
		}
		
		@Override
		public final int getRealChildrenCount(int groupPosition) {
			CacheNode group;
			if (rootNode == null) {
				group = null;
			} else {
				group = rootNode.getChild(groupPosition);
			}
			return group == null ? 0 : group.type == NodeType.PHOTO_THUMBNAILS ? 1 : group
					.childCount();
		}

		@Override
		public final Object getGroup(int groupPosition) {
			return rootNode == null ? null : rootNode.getChild(groupPosition);
		}

		@Override
		public final int getGroupCount() {
			return rootNode == null ? 0 : rootNode.childCount();
		}

		@Override
		public final long getGroupId(int groupPosition) {
			// Group ids are their positions; hasStableIds below returns true.
			return groupPosition;
		}

		@Override
		public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			final CacheNode groupNode = (CacheNode) getGroup(groupPosition);
			final ViewHolder holder2;
			if (convertView == null) {
				holder2 = new ViewHolder();
				convertView = inflater
						.inflate(layout.junk_list_group, parent, false);
				holder2.divider1 = convertView.findViewById(id.divider1);
				holder2.divider2 = convertView.findViewById(id.divider2);
				holder2.title = ((TextView) convertView.findViewById(id.title));
				holder2.size = ((TextView) convertView.findViewById(id.size));
				holder2.checkbox = ((ImageView) convertView.findViewById(id.checkbox));
				holder2.checkboxLayout = convertView.findViewById(id.checkbox_layout);
				holder2.icon = ((ImageView) convertView.findViewById(id.icon));
				holder2.arrow = ((ImageView) convertView.findViewById(id.arrow));
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder) convertView.getTag();
			}

			if (groupNode != null) {
				if (!editing) {
					holder2.icon.setVisibility(View.VISIBLE);
					holder2.arrow.setVisibility(View.GONE);
					switch (groupNode.type) {
					case APP_SYSTEM_CACHE:
						holder2.icon.setImageResource(drawable.ic_junk_cache);
						break;

					case PHOTO_THUMBNAILS:
						holder2.icon.setImageResource(drawable.ic_junk_thumbnails);
						break;

					case PROCESS_MEMORY:
						holder2.icon.setImageResource(drawable.ic_junk_memory);
						break;

					case APK_FILES:
						holder2.icon.setImageResource(drawable.ic_junk_apk);
						break;
					}
				} else {
					holder2.icon.setVisibility(View.GONE);
					holder2.arrow.setVisibility(View.VISIBLE);
					holder2.arrow
							.setImageResource(isExpanded ? drawable.ic_arrow_up
									: drawable.ic_arrow_down);
				}
				holder2.title.setText(groupNode.path == null ? "" : groupNode.path);
				holder2.size.setText(com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils.formatSize(groupNode.size));

				switch (groupNode.selectState) {

				case SCANNING:
					holder2.checkbox.setImageResource(drawable.ic_junk_item_scanning);
					// The shared rotate animation is started only when none is attached, so
					// rebinding does not restart the spin.
					if (holder2.checkbox.getAnimation() == null) {
						holder2.checkbox.startAnimation(rotateAnim);
					}
					break;

				case SELECT_ALL:
					if (holder2.checkbox.getAnimation() != null) {
						holder2.checkbox.clearAnimation();
					}
					if (editing) {
						holder2.checkbox.setImageResource(drawable.checkbox_selected);
					} else {
						holder2.checkbox.setImageResource(drawable.ic_junk_item_done);
					}
					break;

				case SELECT_NONE:
					if (holder2.checkbox.getAnimation() != null) {
						holder2.checkbox.clearAnimation();
					}
					if (editing) {
						holder2.checkbox.setImageResource(drawable.checkbox_normal);
					} else {
						holder2.checkbox.setImageResource(drawable.ic_junk_item_done);
					}
					break;

				case SELECT_PART:
					holder2.checkbox.setImageResource(drawable.checkbox_selected_part);
					break;

				}

				// A group in any other state than SELECT_ALL becomes fully selected. Its
				// already-selected part is subtracted first so those bytes are not counted twice:
				// for size 100, selected 40 and total 240, the result is 240 - 40 + 100 = 300.
				holder2.checkboxLayout.setOnClickListener(new View.OnClickListener() {
					public final void onClick(View view) {
						if (editing) {
							if (groupNode.type == NodeType.PHOTO_THUMBNAILS) {
								toggleGroup(groupNode);
							} else if (groupNode.selectState == SelectState.SELECT_ALL) {
								groupNode.applySelectState(SelectState.SELECT_NONE);
								totalSelectedSize -= groupNode.size;
							} else {
								totalSelectedSize = (totalSelectedSize - groupNode.selectedSize);
								groupNode.applySelectState(SelectState.SELECT_ALL);
								totalSelectedSize += groupNode.size;
							}
							updateJunkInfo(false, "");
							updateCleanButton();
						}
					}
				});
			}
			return convertView;
		}

		public final boolean hasStableIds() {
			return true;
		}

		@Override
		public final boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Flips a whole group between all and none, adjusting the total by the full group size.
		 */
		private void toggleGroup(CacheNode groupNode) {
			if (groupNode.selectState == SelectState.SELECT_ALL) {
				totalSelectedSize -= groupNode.size;
				groupNode.applySelectState(SelectState.SELECT_NONE);
			} else {
				totalSelectedSize += groupNode.size;
				groupNode.applySelectState(SelectState.SELECT_ALL);
			}
			updateJunkInfo(false, "");
			updateCleanButton();
		}

		/**
		 * If every non-null group is SELECT_NONE, the button is greyed and its listener removed,
		 * so a clean cannot start. The loop stops at the first group with any selection, and that
		 * restores the button.
		 */
		final void updateCleanButton() {
			boolean allNone = true;
			CacheNode localCacheNode;
			int groupCount = rootNode.childCount();

			for (int i = 0; i < groupCount; i++) {
				localCacheNode = rootNode.getChild(i);
				if ((localCacheNode != null)
						&& (localCacheNode.selectState != SelectState.SELECT_NONE)) {
					allNone = false;
					break;
				}
			}
			if (allNone) {
				bottomBtn.setBackgroundColor(getResources().getColor(
						color.guide_start_btn_color_disabled));
				bottomBtn.setOnClickListener(null);
			} else {
				bottomBtn.setBackgroundResource(drawable.junk_clean_btn_bg);
				bottomBtn.setOnClickListener(bottomClickListener);
			}
		}

		/**
		 * Shared by group and child rows; arrow is only looked up for group rows.
		 */
		private final class ViewHolder {
			View checkboxLayout;
			ImageView checkbox;
			ImageView icon;
			ImageView arrow;
			View divider1;
			View divider2;
			TextView size;
			TextView title;
			private ViewHolder() {}
		}
	}
}
