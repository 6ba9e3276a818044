/*
 * Feeds a RecyclerView grid with search results, optionally preceded by one header row at position
 * 0, so each adapter position maps to products[position - 1] when the header is shown and to
 * products[position] otherwise. onCreateViewHolder picks the header layout or a ratio-keeping card
 * wrapper by view type, and onBindViewHolder fills a card with its title, a description that
 * depends on category, an image loaded through Glide, a watched or continue progress bar and an
 * optional price. Tapping a card opens BrowserActivity for that product, and a long press goes to
 * the listener given to setSearchResultClickListener. updateProducts and removeProduct replace the
 * product array and then refresh every row.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.interfaces.ISearchResultClick;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.RatioFrameLayout;
import cz.pelvalin.cra.core.utils.ArrUtils;
import cz.pelvalin.cra.core.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final String TAG = SearchResultsAdapter.class.getSimpleName();
	/**
	 * View-type constants returned by getItemViewType; onCreateViewHolder throws for any other
	 * value, so the two must stay in step.
	 */
	private static final int HEADER_TYPE = 1;
	private static final int ITEM_TYPE = 2;
	/**
	 * Never null: both the constructor and updateProducts replace null with an empty array, so
	 * counting and indexing need no null check.
	 */
	private ProductInfo[] products;
	private Context context;
	private RequestManager requestManager;
	private boolean showHeader;
	/**
	 * Built once in the constructor as a leading space plus the currency string at half size, then
	 * appended after the bold amount in every price label.
	 */
	private SpannableString currencySuffix;
	private ISearchResultClick searchResultClickListener;

	private LayoutInflater inflater;

	/**
	 * Non-static so its click handlers can read the adapter's products, showHeader and context;
	 * the listeners go on the inner carouselItem view, not on the root wrapper.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public View rootView;
		public TextView titleView;
		public TextView descriptionView;
		public ImageView imageView;
		private RelativeLayout watchedProgressContainer;
		private LinearLayout watchedProgress;
		private ImageView watchedIcon;
		public TextView priceView;


		public ItemViewHolder(View rowView) {
			super(rowView);
			this.rootView = rowView;
			titleView = (TextView) rowView.findViewById(R.id.carousel_title);
			descriptionView = (TextView) rowView.findViewById(R.id.carousel_description);
			imageView = (ImageView) rowView.findViewById(R.id.carousel_image);
			watchedProgressContainer = (RelativeLayout) rowView.findViewById(R.id.watchedProgressContainer);
			watchedProgress = (LinearLayout) rowView.findViewById(R.id.watchedProgress);
			watchedIcon = (ImageView) rowView.findViewById(R.id.watched_icon);
			priceView = (TextView) rowView.findViewById(R.id.carousel_price);

			View carouselItem = rowView.findViewById(R.id.carouselItem);

			// If the inflated card has no carouselItem view, the row simply stays unclickable
			// instead of failing.
			if (carouselItem != null) {
				carouselItem.setOnClickListener(this);
				carouselItem.setOnLongClickListener(this);
			}
		}

		@Override
		public void onClick(View view) {
			// Subtracting one when the header is shown turns the holder's position into a product
			// index, e.g. position 3 with a header reads products[2].
			ProductInfo info = products[showHeader ? getAdapterPosition()-1 : getAdapterPosition()];
			BrowserActivity.startWithProductInfo(context, info);
		}

		@Override
		public boolean onLongClick(View v) {
			// Returning false when no listener is set leaves the long press unconsumed.
			if (searchResultClickListener != null) {
				final ProductInfo info = products[showHeader ? getAdapterPosition()-1 : getAdapterPosition()];
				searchResultClickListener.onSearchResultClick(info);
				return true;
			}
			return false;
		}
	}

	private static class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	public SearchResultsAdapter(Activity activity, ProductInfo[] products, boolean showHeader) {
		this.inflater = LayoutInflater.from(activity);
		this.requestManager = Glide.with(activity);
		if (products == null) {
			this.products = new ProductInfo[0];
		} else {
			this.products = products;
		}

		this.context = activity;
		this.showHeader = showHeader;
		this.currencySuffix = new SpannableString(" " + activity.getString(R.string.currency));
		// The span covers the whole suffix, including the leading space, so both render at half
		// size.
		currencySuffix.setSpan(new RelativeSizeSpan(0.5f), 0, currencySuffix.length(), 0);
	}

	@Override
	public int getItemCount() {
		// The header adds one row, e.g. 5 products with a header give 6 rows and without one give
		// 5.
		return showHeader ? products.length + 1 : products.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Header rows need no binding, and null entries in products are skipped, which leaves a
		// recycled holder showing its previous content.
		if (!isHeaderPosition(position)) {
			ProductInfo info = products[showHeader ? position-1 : position];
			if (info != null) {

				ItemViewHolder holder = (ItemViewHolder) viewHolder;

				holder.titleView.setText(info.getLocalTitle());

				// Movies show their duration, episodes an episode label, and every other category
				// its genres.
				switch (info.getProductCategory()) {
					case MOVIE:
						holder.descriptionView.setText(DataUtils.getMovieDuration(context, info));
						break;
					case EPISODE:
						holder.descriptionView.setText(DataUtils.getEpisodeLabel(context, info));
						break;
					default:
						holder.descriptionView.setText(DataUtils.getGenresText(info));
						break;
				}

				//load image async
				requestManager.load(Controller.getImageGlideUrl(info.getImages(), true, false))
						.error(R.drawable.ic_cloud_off_black_48dp)
						.centerCrop()
						.into(holder.imageView);

				// The container is made visible for every card before the branch, so a recycled
				// holder never keeps a hidden bar; the else branch passes it to
				// ViewUtils.updateContinueProgress together with the bar.
				holder.watchedProgressContainer.setVisibility(View.VISIBLE);

				// This branch covers a finished title: the user data marks it as history and there
				// is no continue position, so the bar is stretched to full width in the watched
				// colour. Both branches set the icon visibility and the bar background because
				// holders are reused between products.
				if (info.getUserData() != null && info.getUserData().isHistory() && info.getUserData().getContinuePosition() == null) {
					holder.watchedIcon.setVisibility(View.VISIBLE);
					holder.watchedProgressContainer.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.watchedProgress.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					holder.watchedProgress.setLayoutParams(layoutParams);
					holder.watchedProgress.setBackgroundResource(R.color.carousel_watched);
				} else {
					holder.watchedIcon.setVisibility(View.GONE);
					holder.watchedProgress.setBackgroundResource(R.color.continue_watching_progress);
					ViewUtils.updateContinueProgress(context, info, holder.watchedProgress, holder.watchedProgressContainer);
				}

				// A price appears only for products that have TVOD distribution data; otherwise
				// the price view is hidden so a reused holder does not show a stale price.
				if (info.getTvodDistributionData() != null) {
					SpannableStringBuilder builder = new SpannableStringBuilder();
					SpannableString spannableString = new SpannableString(Integer.toString(info.getTvodDistributionData().getPrice().getAmount()));
					builder.append(spannableString);
					// The bold span is set before the suffix is appended, so it covers only the
					// digits of the amount and not the currency.
					builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
					builder.append(currencySuffix);
					holder.priceView.setText(builder);
					holder.priceView.setVisibility(View.VISIBLE);
				} else {
					holder.priceView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setSearchResultClickListener(ISearchResultClick searchResultClickListener) {
		this.searchResultClickListener = searchResultClickListener;
	}

	/**
	 * Copies the array into a list and removes every element equal to productInfo. It then empties
	 * the array through updateProducts(null) and writes the remaining list back; toArray receives
	 * that empty array and so allocates a new one of the right size.
	 */
	public void removeProduct(ProductInfo productInfo) {
		List<ProductInfo> productList = new ArrayList<>(Arrays.asList(products));
		productList.removeAll(Arrays.asList(productInfo));
		updateProducts((ProductInfo[]) null);
		products = productList.toArray(products);
		notifyDataSetChanged();
	}

	/**
	 * Append the given products to the current ones (or clear them when null)
	 * and trigger a notify to the attached views.
	 */
	public void updateProducts(final ProductInfo[] products) {
		if (products == null) {
			this.products = new ProductInfo[0];
		} else {
			this.products = ArrUtils.concat(this.products, products);
		}
		this.notifyDataSetChanged();
		this.notifyItemRangeChanged(0, getItemCount());
	}

	@Override
	public int getItemViewType(int position) {
		return isHeaderPosition(position) ? HEADER_TYPE : ITEM_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder;

		// Item cards sit inside a RatioFrameLayout that has grid params, full width and content
		// height, so the grid controls the width and the wrapper controls the shape.
		if (viewType == ITEM_TYPE) {
			RatioFrameLayout layout = new RatioFrameLayout(parent.getContext());
			GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			// setup the inflated view to match_parent (the grid system)
			View rowView = inflater.inflate(R.layout.card_view_in_carousel, layout, false);
			// The cast relies on inflate having been given the wrapper as its parent, so the
			// card's params were generated by that wrapper; they are then widened to fill it
			// completely.
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rowView.getLayoutParams();
			flp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			rowView.setLayoutParams(flp);
			layout.addView(rowView);

			holder = new ItemViewHolder(layout);
		} else if (viewType == HEADER_TYPE) {
			// The header is inflated against the RecyclerView itself, so it keeps the size set in
			// its own layout.
			View rowView = inflater.inflate(R.layout.search_result_header_layout, parent, false);
			holder = new HeaderViewHolder(rowView);
		} else {
			throw new RuntimeException("there is no type that matches the type " + viewType +
					" + make sure your using types correctly");
		}

		return holder;
	}

	/**
	 * True only for position 0, and only when the adapter was built with showHeader.
	 */
	public boolean isHeaderPosition(int position) {
		return showHeader && position == 0;
	}
}
