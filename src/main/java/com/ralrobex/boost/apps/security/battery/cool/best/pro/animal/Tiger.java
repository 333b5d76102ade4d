/*
 * Shows the captured notifications in a list and clears them with an animation that ends on a
 * result page. LoadNotificationsTask reads the rows off the main thread and fills
 * NotificationAdapter, and an AggregateUpdateEvent reloads the list unless cleaning is under way.
 * A tap opens one notification and a swipe dismisses one, and each lowers notificationCount. The
 * clean button locks the list, slides the visible rows out, deletes the stored notifications and
 * then fades the content. When the last item animation ends, fadeOutContent runs, and its end
 * opens the result page with the count and finishes.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import a.a.a.a.ItemTouchHelperAdapter;
import a.a.a.a.ItemTouchHelperViewHolder;
import a.a.a.a.SimpleItemTouchHelperCallback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.HookView;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.AggregateNotification;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.AggregateUpdateEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationDao;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationInfo;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.HgNMS;
import com.squareup.picasso.Picasso;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.ads.view.NativeAdLayout;
import com.fw.basemodules.utils.OmAsyncTask;

import java.util.ArrayList;
import java.util.List;
import de.greenrobot.event.EventBus;

public class Tiger extends BaseActivity
{
  private Toolbar toolbar;
  /**
   * Set to the size of the loaded list, so a guide row counts but a later ad row does not; lowered
   * by each tap or swipe and passed to the result page.
   */
  private int notificationCount;
  /**
   * Holds the slide-out animations so that onDestroy can cancel them and detach their listeners.
   */
  List<Animation> itemAnimations;
  private HookView hookView;
  private View cleanedSizeInfo;
  private TextView cleanedSizeText;
  private TextView cleanedSummaryText;
  private ObjectAnimator infoAnimator;
  private ObjectAnimator fadeOutAnimator;
  /**
   * Set by the clean button and cleared when a load completes; while true, taps, reloads and
   * further cleans are ignored.
   */
  boolean cleaning;
  /**
   * Guards animateItemsOut against starting a second time; reset together with cleaning after each
   * load.
   */
  boolean animating;
  private AdManager adManager;
  AnimatorSet hookAnimatorSet;
  ObjectAnimator sizeAnimator;
  ScrollLockLayoutManager layoutManager;
  RecyclerView recyclerView;
  NotificationAdapter adapter;
  ItemTouchHelper itemTouchHelper;
  private View cleanButton;
  View cleanButtonLayout;
  private View listLayout;
  private View progressLayout;
  private View emptyLayout;
  private View animationLayout;
  private View contentLayout;
  /**
   * True when the intent asks for it or when the stored preference is still unset; adds a guide
   * row and holds back the list ad.
   */
  private boolean firstTimeUse = false;
  
  /**
   * Starts the clean animation once and moves on to fadeOutContent after the last row has left, or
   * at once if no row view was found.
   */
  private void animateItemsOut()
  {
    if (!this.animating)
    {
      this.animating = true;
      this.itemAnimations = new ArrayList<>();
      LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
      int first = localLinearLayoutManager.findFirstVisibleItemPosition();
      int last = localLinearLayoutManager.findLastVisibleItemPosition();
      // Slide the visible items out one after another, starting with the bottom one
      for (int k = last; k >= first; k--)
      {
        View localView = this.recyclerView.getChildAt(k);
        if (localView != null)
        {
          Animation localAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
          // Later starts go to the rows nearer the top, with extra gaps there. Example: with first
          // 0 and last 3, the offsets are 0, 200, 500 (400+100) and 800 (600+200) ms from the
          // bottom row up. With a single row, the offset is 0.
          int offset = (last - k) * 200;
          if ((k == first) && (k != last)) {
            offset += 200;
          } else if (k - first == 1) {
            offset += 100;
          }
          localAnimation.setStartOffset(offset);
          this.itemAnimations.add(localAnimation);
          localView.startAnimation(localAnimation);
        }
      }
      // Hung only on the last animation added, which belongs to the top row and starts latest. As
      // every row uses the same animation, it ends last.
      Animation.AnimationListener localListener = new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationStart(Animation animation) {}
        
        @Override
        public final void onAnimationEnd(Animation animation)
        {
          Tiger.this.adapter.clearItems();
          Tiger.this.adapter.notifyDataSetChanged();
          Tiger.this.fadeOutContent();
        }
        
        @Override
        public final void onAnimationRepeat(Animation animation) {}
      };
      int size = this.itemAnimations.size();
      if (size > 0)
      {
        this.itemAnimations.get(size - 1).setAnimationListener(localListener);
      }
      else
      {
        this.adapter.clearItems();
        this.adapter.notifyDataSetChanged();
        fadeOutContent();
      }
    }
  }
  
  /**
   * Starts an ad load with a manager that is not kept. It is called just before the result page
   * opens, when cleaning or when the last counted row is swiped.
   */
  private void preloadAd()
  {
    new AdManager(this, 1).load();
  }
  
  /**
   * The result page receives notificationCount as it stands. On a swipe of the last row it is
   * still 1, and after a clean it is the loaded count minus any rows already opened.
   */
  private void openResultAndFinish()
  {
    AppUtils.startResultPage(this, this.notificationCount, "PAGE_NOTIFICATION_CLEAN", true, false, null);
    finish();
  }
  
  private void loadListAd()
  {
    // Kept in a field so rows of type 2 can show the ad and onDestroy can release it; a reload
    // releases the one it replaces.
    if (this.adManager != null) {
      this.adManager.destroy();
    }
    // adType 2 matches the ad row's view type. When the ad arrives, onAdLoaded inserts that row,
    // and onBindViewHolder later draws it through this same manager.
    this.adManager = new AdManager(this, 1, 34);
    this.adManager.adType = 2;
    this.adManager.setCallback(new AdManager.AdCallback()
    {
      @Override
      public final void onAdLoaded(AdResult ad)
      {
        Tiger.this.addAdItem();
      }
      
      @Override
      public final void onAdClicked() {}
      
      @Override
      public final void onAdFailed() {}
      
      @Override
      public final void onAdImpression() {}
    });
    this.adManager.load();
  }
  
  /**
   * Puts one ad placeholder at the top of a non-empty list. Case 2 of onBindViewHolder fills it
   * with the ad.
   */
  private void addAdItem()
  {
    NotificationAdapter localNotificationAdapter = this.adapter;
    // A matching key in the first slot means the ad row is already there, so repeated loads add no
    // duplicate. An empty list gets no ad row.
    if ((localNotificationAdapter.items.size() > 0) && ((localNotificationAdapter.items.get(0).key == null) || (!localNotificationAdapter.items.get(0).key.equals("SSSS_AD_ITEM_KEY"))))
    {
      NotificationInfo localNotificationInfo = new NotificationInfo();
      localNotificationInfo.key = "SSSS_AD_ITEM_KEY";
      localNotificationAdapter.items.add(0, localNotificationInfo);
    }
    // The notify runs even when nothing was inserted.
    this.adapter.notifyDataSetChanged();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_notifications_clean);
    this.toolbar = ((Toolbar)findViewById(R.id.toolbar));
    setSupportActionBar(this.toolbar);
    this.toolbar.setNavigationIcon(R.drawable.actionbar_back);
    setTitle(getString(R.string.notification_cleaner));
    // The intent extra wins when it is true. Otherwise the stored flag decides, and it defaults to
    // true, so the first launch shows the guide.
    this.firstTimeUse = getIntent().getBooleanExtra("first_time_use_notification_clean", false);
    if (!this.firstTimeUse) {
      this.firstTimeUse = getSharedPreferences("deepclearclean", MODE_PRIVATE).getBoolean("first_time_use_notification_clean", true);
    }
    if (this.firstTimeUse) {
      // Written at once so that only this launch counts as first use. Later reloads in this
      // activity still see the field set to true.
      getSharedPreferences("deepclearclean", MODE_PRIVATE).edit().putBoolean("first_time_use_notification_clean", false).apply();
    }
    this.contentLayout = findViewById(R.id.content_layout);
    this.recyclerView = ((RecyclerView)findViewById(R.id.notifications_list));
    this.layoutManager = new ScrollLockLayoutManager(this);
    this.recyclerView.setLayoutManager(this.layoutManager);
    this.adapter = new NotificationAdapter();
    this.recyclerView.setAdapter(this.adapter);
    this.cleanButtonLayout = findViewById(R.id.clean_btn_layout);
    this.cleanButton = findViewById(R.id.clean_btn);
    this.listLayout = findViewById(R.id.list_layout);
    this.progressLayout = findViewById(R.id.progress_layout);
    this.emptyLayout = findViewById(R.id.empty_layout);
    this.animationLayout = findViewById(R.id.animation_layout);
    this.hookView = ((HookView)findViewById(R.id.hook_view));
    this.cleanedSizeInfo = findViewById(R.id.cleaned_size_info);
    this.cleanedSizeText = ((TextView)findViewById(R.id.cleaned_size));
    this.cleanedSummaryText = ((TextView)findViewById(R.id.cleaned_info_summary));
    // Swipes on the list reach the adapter through this callback, ending in
    // adapter.onItemDismiss(int).
    SimpleItemTouchHelperCallback localCallback = new SimpleItemTouchHelperCallback(this.adapter);
    this.itemTouchHelper = new ItemTouchHelper(localCallback);
    this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
    // One cleaning pass per load. Swiping and scrolling are switched off before the rows move, so
    // no swipe or scroll can change the list mid-animation. Then the stored notifications and the
    // aggregate notification are cleared.
    this.cleanButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        if (!Tiger.this.cleaning)
        {
          Tiger.this.cleanButtonLayout.setVisibility(View.GONE);
          Tiger.this.cleaning = true;
          Tiger.this.itemTouchHelper.attachToRecyclerView(null);
          Tiger.this.layoutManager.scrollEnabled = false;
          Tiger.this.animateItemsOut();
          Tiger.this.preloadAd();
          // Clears the shared list held in HgNMS along with the DAO rows.
          if (HgNMS.notifications != null) {
            HgNMS.notifications.clear();
          }
          NotificationDao.deleteAll(Tiger.this);
          AggregateNotification.cancel(Tiger.this);
        }
      }
    });
    // The list is empty until the task's onPostExecute fills it.
    loadNotifications();
  }
  
  private void loadNotifications()
  {
    new LoadNotificationsTask().execute(new Void[0]);
  }
  
  /**
   * Fades the content over 300 ms. Its end opens the result page, which is why onDestroy strips
   * its listeners before it cancels.
   */
  final void fadeOutContent()
  {
    this.fadeOutAnimator = ObjectAnimator.ofFloat(this.contentLayout, "alpha", new float[] { 1.0F, 0.0F }).setDuration(300L);
    this.fadeOutAnimator.addListener(new Animator.AnimatorListener()
    {
      @Override
      public final void onAnimationStart(Animator animator) {}
      
      @Override
      public final void onAnimationEnd(Animator animator)
      {
        Tiger.this.openResultAndFinish();
      }
      
      @Override
      public final void onAnimationCancel(Animator animator) {}
      
      @Override
      public final void onAnimationRepeat(Animator animator) {}
    });
    this.fadeOutAnimator.start();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.notification_cleaner_menu, menu);
    return true;
  }
  
  /**
   * Home closes the screen and the settings item opens TigerBL. Either way the base class still
   * gets the item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
    } else if (itemId == R.id.notification_clean_setting) {
      startActivity(new Intent(this, TigerBL.class));
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Delivered by EventBus on the main thread. During cleaning it is skipped, because a reload
   * would refill the list that is being animated away.
   */
  public void onEventMainThread(AggregateUpdateEvent event)
  {
    if (!this.cleaning) {
      loadNotifications();
    }
  }
  
  /**
   * Stops every animator, view animation and ad before the screen goes. The EventBus registration
   * made in onCreate is dropped last.
   */
  @Override
  protected void onDestroy()
  {
    if (this.infoAnimator != null)
    {
      this.infoAnimator.cancel();
      this.infoAnimator.addListener(null);
    }
    if (this.fadeOutAnimator != null)
    {
      // Listeners go first: cancel would call onAnimationEnd, which opens the result page.
      this.fadeOutAnimator.removeAllListeners();
      this.fadeOutAnimator.cancel();
    }
    this.animationLayout.clearAnimation();
    if (this.hookAnimatorSet != null)
    {
      this.hookAnimatorSet.cancel();
      this.hookAnimatorSet.addListener(null);
    }
    this.hookView.clearAnimation();
    if (this.sizeAnimator != null)
    {
      this.sizeAnimator.cancel();
      this.sizeAnimator.addListener(null);
    }
    this.cleanedSizeInfo.clearAnimation();
    if (this.itemAnimations != null)
    {
      for (Animation localAnimation : this.itemAnimations)
      {
        // Cleared first: cancel would call onAnimationEnd, which starts the fade.
        localAnimation.setAnimationListener(null);
        localAnimation.cancel();
      }
    }
    // Walks child indices up to the item count and clears any view animation still on each child.
    if ((this.recyclerView != null) && (this.adapter != null))
    {
      int childIndex = 0;
      while (childIndex < this.adapter.getItemCount())
      {
        View localView = this.recyclerView.getChildAt(childIndex);
        if (localView != null) {
          localView.clearAnimation();
        }
        childIndex++;
      }
    }
    if (this.adManager != null) {
      this.adManager.destroy();
    }
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
  
  /**
   * Backs the list and handles swipes through ItemTouchHelperAdapter. Rows are told apart by key:
   * a guide key, an ad key, or anything else as a notification.
   */
  public final class NotificationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements ItemTouchHelperAdapter
  {
    /**
     * Owned by the adapter but edited directly by the load task, addAdItem and the click handlers,
     * always followed by notifyDataSetChanged.
     */
    List<NotificationInfo> items = new ArrayList<>();
    
    public final void clearItems()
    {
      this.items.clear();
    }
    
    /**
     * Gives 2 for the ad key (compared ignoring case), 1 for every other row and 0 for a null
     * entry.
     */
    @Override
    public final int getItemViewType(int position)
    {
      int viewType;
      if ((this.items != null) && (this.items.get(position) != null))
      {
        NotificationInfo localNotificationInfo = this.items.get(position);
        viewType = (localNotificationInfo.key != null) && (localNotificationInfo.key.equalsIgnoreCase("SSSS_AD_ITEM_KEY")) ? 2 : 1;
      }
      else
      {
        viewType = 0;
      }
      return viewType;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      RecyclerView.ViewHolder localHolder;
      switch (viewType)
      {
      case 1: 
        localHolder = new ItemHolder(View.inflate(parent.getContext(), R.layout.notification_list_item, null));
        break;
      case 2: 
        localHolder = new AdHolder(View.inflate(parent.getContext(), R.layout.layout_notify_clean_ad, null));
        break;
      default: 
        // View type 0 gets a placeholder holder with an empty layout, and onBindViewHolder leaves
        // it unbound.
        localHolder = new RecyclerView.ViewHolder(View.inflate(parent.getContext(), R.layout.layout_empty_view_holder, null))
        {
          @Override
          public final String toString()
          {
            return super.toString();
          }
        };
        break;
      }
      return localHolder;
    }
    
    /**
     * Guide rows and notification rows share the type-1 holder. Each branch therefore sets every
     * view it touches, because a recycled holder keeps whatever the other branch left.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
      int viewType = getItemViewType(position);
      final NotificationInfo localNotificationInfo = this.items.get(position);
      switch (viewType)
      {
      case 1: 
        ItemHolder localItemHolder = (ItemHolder)viewHolder;
        // The spacer appears only above the first row.
        localItemHolder.blankView.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        if ((localNotificationInfo.key != null) && (localNotificationInfo.key.equals("SSSS_GUIDE_ITEM_KEY")))
        {
          localItemHolder.titleText.setSingleLine(false);
          localItemHolder.titleText.setMaxLines(2);
          localItemHolder.titleText.setText(R.string.notification_guide_msg);
          localItemHolder.subtitleText.setVisibility(View.GONE);
          localItemHolder.timeText.setText(AppUtils.formatTime(localNotificationInfo.postTime));
          localItemHolder.appIcon.setImageResource(R.drawable.ic_notify_aggregation);
          // Tagging the icon with the guide key makes a later notification row see a different tag
          // and reload its own icon.
          localItemHolder.appIcon.setTag("SSSS_GUIDE_ITEM_KEY");
          localItemHolder.guideIconLayout.setVisibility(View.VISIBLE);
          localItemHolder.adActionText.setVisibility(View.GONE);
          // Replaces any listener left by a notification row, so tapping the guide does nothing.
          localItemHolder.contentLayout.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {}
          });
          break;
        }
        // Reset to single line, subtitle shown, because holders are reused after binding the
        // guide row.
        localItemHolder.titleText.setSingleLine(true);
        localItemHolder.titleText.setText(localNotificationInfo.title);
        localItemHolder.subtitleText.setVisibility(View.VISIBLE);
        localItemHolder.subtitleText.setText(localNotificationInfo.text);
        localItemHolder.timeText.setText(AppUtils.formatTime(localNotificationInfo.postTime));
        localItemHolder.guideIconLayout.setVisibility(View.GONE);
        localItemHolder.adActionText.setVisibility(View.GONE);
        // Loads the icon only when the tag shows a different package. Rebinding the same package
        // skips the load, and a failed load shows icon_app.
        if ((localItemHolder.appIcon.getTag() == null) || (!localItemHolder.appIcon.getTag().equals(localNotificationInfo.pkg)))
        {
          Picasso.with(Tiger.this.getApplication()).load("pkg://" + localNotificationInfo.pkg).error(R.drawable.icon_app).into(localItemHolder.appIcon, null);
          localItemHolder.appIcon.setTag(localNotificationInfo.pkg);
        }
        localItemHolder.contentLayout.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public final void onClick(View v)
          {
            // The position is fixed at bind time, and this bounds check skips a tap once that
            // index has fallen off the end of the list.
            if ((!Tiger.this.cleaning) && (position <= NotificationAdapter.this.items.size() - 1))
            {
              NotificationHelper.openNotification(Tiger.this, localNotificationInfo.pkg, localNotificationInfo.id, localNotificationInfo.nid, localNotificationInfo.postTime, true);
              NotificationAdapter.this.items.remove(position);
              // Reaching zero closes the screen without the result page, unlike the swipe path.
              Tiger.this.notificationCount--;
              NotificationAdapter.this.notifyDataSetChanged();
              EventReporter.logEvent(Tiger.this, "open_intercepted_notification", localNotificationInfo.pkg);
              if (Tiger.this.notificationCount == 0) {
                Tiger.this.finish();
              }
            }
          }
        });
        break;
      // The ad manager draws into the row's NativeAdLayout, using the action button, icon, title
      // and description views passed in the list.
      case 2: 
        AdHolder localAdHolder = (AdHolder)viewHolder;
        List<View> localArrayList = new ArrayList<>();
        TextView localTextView = (TextView)localAdHolder.adView.findViewById(R.id.whirl_ad_action);
        localArrayList.add(localTextView);
        localArrayList.add(localAdHolder.adView.findViewById(R.id.whirl_ad_icon));
        localArrayList.add(localAdHolder.adView.findViewById(R.id.whirl_ad_title));
        localArrayList.add(localAdHolder.adView.findViewById(R.id.whirl_ad_desc));
        Tiger.this.adManager.show(localAdHolder.adView, localArrayList, null);
        if (localTextView != null) {
          localTextView.setBackgroundResource(R.drawable.junk_clean_btn_bg);
        }
        break;
      default: 
        break;
      }
    }
    
    /**
     * A null list counts as empty.
     */
    @Override
    public final int getItemCount()
    {
      if (this.items == null) {
        return 0;
      }
      return this.items.size();
    }
    
    /**
     * Swipe callback. Only real notifications are opened, with false where a tap passes true;
     * guide and ad rows are just removed. Example: with a count of 1 the result page opens with 1;
     * otherwise the count drops by one. An ad row leaves the count alone.
     */
    @Override
    public final void onItemDismiss(int position)
    {
      NotificationInfo localNotificationInfo = this.items.get(position);
      if ((localNotificationInfo.key == null) || ((!localNotificationInfo.key.equals("SSSS_GUIDE_ITEM_KEY")) && (!localNotificationInfo.key.equals("SSSS_AD_ITEM_KEY")))) {
        NotificationHelper.openNotification(Tiger.this, localNotificationInfo.pkg, localNotificationInfo.id, localNotificationInfo.nid, localNotificationInfo.postTime, false);
      }
      this.items.remove(position);
      notifyDataSetChanged();
      // The ad row is not in notificationCount, so swiping it changes no count.
      if ("SSSS_AD_ITEM_KEY".equals(localNotificationInfo.key)) {
        return;
      }
      // A count of 1 means this swipe removed the last counted row, so the result page opens even
      // if an ad row is still shown.
      if (Tiger.this.notificationCount == 1)
      {
        Tiger.this.preloadAd();
        Tiger.this.openResultAndFinish();
      }
      else
      {
        Tiger.this.notificationCount--;
      }
    }
  }
  
  /**
   * onItemSelected() and onItemClear() are empty, so ad rows get no background change.
   */
  static final class AdHolder
    extends RecyclerView.ViewHolder
    implements ItemTouchHelperViewHolder
  {
    private NativeAdLayout adView;
    
    public AdHolder(View itemView)
    {
      super(itemView);
      this.adView = ((NativeAdLayout)itemView.findViewById(R.id.ad));
    }
    
    @Override
    public final void onItemSelected() {}
    
    @Override
    public final void onItemClear() {}
  }
  
  static final class ItemHolder
    extends RecyclerView.ViewHolder
    implements ItemTouchHelperViewHolder
  {
    View blankView;
    View contentLayout;
    TextView titleText;
    TextView subtitleText;
    TextView timeText;
    ImageView appIcon;
    TextView adActionText;
    View guideIconLayout;
    
    public ItemHolder(View itemView)
    {
      super(itemView);
      this.blankView = itemView.findViewById(R.id.blank_view);
      this.contentLayout = itemView.findViewById(R.id.content_layout);
      this.titleText = ((TextView)itemView.findViewById(R.id.title));
      this.subtitleText = ((TextView)itemView.findViewById(R.id.subtitle));
      this.timeText = ((TextView)itemView.findViewById(R.id.time));
      this.appIcon = ((ImageView)itemView.findViewById(R.id.app_icon));
      this.adActionText = ((TextView)itemView.findViewById(R.id.ad_action));
      this.guideIconLayout = itemView.findViewById(R.id.guide_icon_layout);
    }
    
    /**
     * onItemSelected() and onItemClear() switch the row background between corners_bg_p and
     * notification_item_bg.
     */
    @Override
    public final void onItemSelected()
    {
      this.contentLayout.setBackgroundResource(R.drawable.corners_bg_p);
    }
    
    @Override
    public final void onItemClear()
    {
      this.contentLayout.setBackgroundResource(R.drawable.notification_item_bg);
    }
  }
  
  /**
   * The clean button sets scrollEnabled to false to freeze the list while rows slide out.
   * Otherwise scrolling follows the base manager.
   */
  final class ScrollLockLayoutManager
    extends LinearLayoutManager
  {
    boolean scrollEnabled = true;
    
    public ScrollLockLayoutManager(Context context)
    {
      super(context);
    }
    
    @Override
    public final boolean canScrollVertically()
    {
      return (this.scrollEnabled) && (super.canScrollVertically());
    }
  }
  
  /**
   * Reads the rows in doInBackground and shows them in onPostExecute. Each run replaces the whole
   * adapter list and resets both the cleaning and animating flags.
   */
  final class LoadNotificationsTask
    extends OmAsyncTask
  {
    @Override
    protected final Object doInBackground(Object[] params)
    {
      return loadItems();
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
      List localList = (List)result;
      // A null result counts as zero. The count includes the guide row, so the first use with no
      // stored rows still shows a one-row list.
      Tiger.this.notificationCount = localList == null ? 0 : localList.size();
      Tiger.this.progressLayout.setVisibility(View.GONE);
      if (Tiger.this.notificationCount == 0)
      {
        Tiger.this.listLayout.setVisibility(View.GONE);
        Tiger.this.emptyLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        Tiger.this.listLayout.setVisibility(View.VISIBLE);
        Tiger.this.emptyLayout.setVisibility(View.GONE);
        NotificationAdapter localNotificationAdapter = Tiger.this.adapter;
        localNotificationAdapter.items.clear();
        localNotificationAdapter.items.addAll(localList);
        Tiger.this.adapter.notifyDataSetChanged();
      }
      // Makes the clean button usable again after any load, including reloads from events.
      Tiger.this.cleaning = false;
      Tiger.this.animating = false;
    }
    
    @Override
    protected final void onPreExecute()
    {
      Tiger.this.progressLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds the list with the optional guide row first, then every stored notification in the
     * order the DAO returns them.
     */
    private List<NotificationInfo> loadItems()
    {
      List<NotificationInfo> localArrayList = new ArrayList<>();
      if (Tiger.this.firstTimeUse)
      {
        NotificationInfo localNotificationInfo = new NotificationInfo();
        localNotificationInfo.key = "SSSS_GUIDE_ITEM_KEY";
        localNotificationInfo.postTime = System.currentTimeMillis();
        localArrayList.add(localNotificationInfo);
      }
      // A failing query is ignored, which leaves just the guide row or an empty list.
      try
      {
        List<NotificationInfo> localList = NotificationDao.queryAll(Tiger.this);
        if (localList != null) {
          localArrayList.addAll(localList);
        }
      }
      catch (Exception localException) {}
      // Requests the list ad only on later visits with at least one stored row. addAdItem puts it
      // in place once it has loaded.
      if ((localArrayList.size() > 0) && (!Tiger.this.firstTimeUse)) {
        Tiger.this.loadListAd();
      }
      return localArrayList;
    }
  }
}
