package co.valmera.app.ui.common.dynamiccards;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

import co.april2019.bgt.R;
import co.valmera.app.data.model.dynamiccards.ViewAllModel;
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel;
import co.valmera.app.utils.AppConstants;

/**
 * A row of the cards list. It finds the views a card layout may hold (title, view-all, heading, images, list,
 * pager ...; each is null where the layout has none), the shimmer shown while the card loads, the content shown
 * once it has loaded and the message shown when it fails. Subclasses bind their card's content.
 * Java, as the holders read its members both as properties and as getters.
 */
public abstract class DynamicCardHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter's view type, which getSource maps back to the card type's name.
     */
    private final int viewType;
    private final Context mContext;
    /**
     * This stays INVALID until the list calls setUserType. getAccess returns the same value.
     */
    private int userType = AppConstants.CardUserType.INVALID.getValue();

    private final ShimmerFrameLayout shimmerLayout;
    private final View content;
    private final View messageView;
    private final TextView titleView;
    private final TextView viewAllView;
    private final TextView headingView;
    private final TextView subHeadingView;
    /**
     * This is not final because setEmblemView can replace the view found in the layout.
     */
    private TextView emblemView;
    private final TextView emblem1TextView;
    private final TextView emblem2TextView;
    private final TextView ctaView;
    private final ImageView imageView;
    private final ImageView bgImageView;
    private final ImageView emblemIconView;
    private final ImageView headingIconView;
    private final ImageView emblem1IconView;
    private final ImageView emblem2IconView;
    private final ImageView thumbnailView;
    private final View playIconView;
    private final RecyclerView recyclerView;
    private final TabLayout tabLayout;
    private final ViewPager viewPager;

    public DynamicCardHolder(View itemView, int viewType, Context mContext) {
        super(itemView);
        this.viewType = viewType;
        this.mContext = mContext;
        // Each lookup returns null when the card's layout has no view with that id. Every user
        // must allow for null, as setTitle, setViewAll and setPageCount do.
        shimmerLayout = itemView.findViewById(R.id.shimmer_layout);
        content = itemView.findViewById(R.id.content);
        messageView = itemView.findViewById(R.id.tv_message);
        titleView = itemView.findViewById(R.id.tv_title);
        viewAllView = itemView.findViewById(R.id.tv_view_all);
        headingView = itemView.findViewById(R.id.tv_heading);
        subHeadingView = itemView.findViewById(R.id.tv_subheading);
        emblemView = itemView.findViewById(R.id.tv_emblem);
        emblem1TextView = itemView.findViewById(R.id.tv_emblem_one);
        emblem2TextView = itemView.findViewById(R.id.tv_emblem_two);
        ctaView = itemView.findViewById(R.id.tv_cta);
        imageView = itemView.findViewById(R.id.iv_image);
        bgImageView = itemView.findViewById(R.id.iv_background);
        emblemIconView = itemView.findViewById(R.id.iv_emblem);
        headingIconView = itemView.findViewById(R.id.iv_heading_icon);
        emblem1IconView = itemView.findViewById(R.id.iv_emblem_one);
        emblem2IconView = itemView.findViewById(R.id.iv_emblem_two);
        thumbnailView = itemView.findViewById(R.id.iv_thumbnail);
        playIconView = itemView.findViewById(R.id.iv_play);
        recyclerView = itemView.findViewById(R.id.rv_cards);
        tabLayout = itemView.findViewById(R.id.tab_layout);
        viewPager = itemView.findViewById(R.id.view_pager);
    }

    /** Shows the card's content. */
    public abstract void bind(DynamicCardsModel option);

    // Context, type and access

    public Context getContext() {
        return mContext;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** What the user may do with the card: the user type the list gives its rows. */
    public int getAccess() {
        return userType;
    }

    /** The card's type name, the source its clicks are tracked under. */
    public String getSource() {
        // Every holder of the same view type reports the same source, so clicks are tracked per
        // card type, not per card.
        return AppConstants.CardType2.Companion.getInstance(viewType).name();
    }

    // Title, view-all, paging

    /** Shows the title, or hides its view when there is none. */
    public void setTitle(String title) {
        // Layouts without a title view skip this call silently.
        if (titleView == null) return;
        titleView.setText(title);
        // A null or empty title hides the view, so it takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Shows "view all" when it leads somewhere; the holder handles its tap. */
    public void setViewAll(ViewAllModel viewAll) {
        if (viewAllView == null) return;
        // A view-all with text but no deeplink stays hidden.
        boolean shown = viewAll != null && viewAll.getDeeplink() != null;
        viewAllView.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Without text from the model, the view keeps the label it already has.
        if (shown && !TextUtils.isEmpty(viewAll.getText())) viewAllView.setText(viewAll.getText());
    }

    /** The pager's dots show only for more than one page. */
    public void setPageCount(int count) {
        // No dots are shown for zero or one page.
        if (tabLayout != null) tabLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    // Lists

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayoutManager createLayoutManager(Context context) {
        // The lists scroll horizontally and are not reversed.
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public GridLayoutManager createGridLayoutManager(Context context) {
        // The grid has two columns, laid out vertically.
        return new GridLayoutManager(context, 2);
    }

    // Text views

    public TextView getHeadingView() {
        return headingView;
    }

    public TextView getSubHeadingView() {
        return subHeadingView;
    }

    public TextView getEmblemView() {
        return emblemView;
    }

    public void setEmblemView(TextView emblemView) {
        this.emblemView = emblemView;
    }

    public TextView getEmblem1TextView() {
        return emblem1TextView;
    }

    public TextView getEmblem2TextView() {
        return emblem2TextView;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    // Image views

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    public ImageView getEmblemIconView() {
        return emblemIconView;
    }

    public ImageView getHeadingIconView() {
        return headingIconView;
    }

    public ImageView getEmblem1IconView() {
        return emblem1IconView;
    }

    public ImageView getEmblem2IconView() {
        return emblem2IconView;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public View getPlayIconView() {
        return playIconView;
    }

    // Other views

    public View getViewAllView() {
        return viewAllView;
    }

    public View getContent() {
        return content;
    }

    public View getMessageView() {
        return messageView;
    }

    public ShimmerFrameLayout getShimmerLayout() {
        return shimmerLayout;
    }
}
