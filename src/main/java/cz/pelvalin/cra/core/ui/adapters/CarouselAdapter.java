/*
 * Shows products as cards in a RecyclerView, optionally followed by one extra "show more" card.
 * That card is a placeholder ProductInfo with a reserved id, appended to the array by setProducts.
 * Binding and clicks compare each product's id to the reserved one to choose between a grey "more"
 * card and a regular product card. Tapping a product opens it in BrowserActivity. Tapping the
 * extra card opens the carousel's filtered content, either in BrowserActivity or through an
 * EventBus fragment event, depending on openInBrowser.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.ArrUtils;
import cz.pelvalin.cra.core.utils.DataUtils;

import de.greenrobot.event.EventBus;

public class CarouselAdapter extends RecyclerView.Adapter {
	public static final String TAG = CarouselAdapter.class.getSimpleName();

	// id of the extra last item that opens the filtered content
	private static String showMoreId = "__show_more__";

	private Context context;
	private CarouselContent content;
	private RequestManager requestManager;
	private LayoutInflater layoutInflater;
	/**
	 * Backing array for the list. It includes the extra card as its last element when
	 * showMoreEnabled is set.
	 */
	private ProductInfo[] products;
	private boolean openInBrowser;
	private boolean showMoreEnabled;
	/**
	 * Built once and appended after every price amount.
	 */
	private SpannableString currencySuffix;

	public CarouselAdapter(Fragment fragment, ProductInfo[] products, CarouselContent carouselContent, boolean openInBrowser, boolean showMoreEnabled) {
		super();

		this.layoutInflater = LayoutInflater.from(fragment.getActivity());
		this.requestManager = Glide.with(fragment);
		this.context = fragment.getActivity();
		this.content = carouselContent;
		this.openInBrowser = openInBrowser;
		this.showMoreEnabled = showMoreEnabled;
		// A space separates the amount from the currency text. The 0.5 RelativeSizeSpan over the
		// whole suffix draws it at half the size of the amount.
		this.currencySuffix = new SpannableString(" " + fragment.getString(R.string.currency));
		this.currencySuffix.setSpan(new RelativeSizeSpan(0.5f), 0, this.currencySuffix.length(), 0);

		// Needs showMoreEnabled to be assigned first, because setProducts reads it to decide
		// whether to append the extra card.
		setProducts(products);
	}

	/**
	 * When enabled, every call appends a fresh extra card to the array it is given.
	 */
	private void setProducts(ProductInfo[] products) {
		this.products = products;

		if (this.showMoreEnabled){
			addShowMoreItem();
		}
	}

	private void addShowMoreItem(){
		ProductInfo pi = new ProductInfo();
		pi.setId(showMoreId);
		// The category is set because the click handler ignores items with a null category.
		// Without it, the extra card could not be tapped.
		pi.setProductCategory(ProductCategory.MOVIE);
		// The extra card becomes the last element. For example, 5 products turn into 6 items in
		// getItemCount.
		this.products = ArrUtils.concat(this.products, new ProductInfo[]{pi});
	}

	@Override
	public int getItemCount() {
		return products.length;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCarouselViewHolder(parent, viewType);
	}

	/**
	 * Holds the views of one card. The container's original background is kept so a product row
	 * can restore it after the holder has shown the grey "more" card.
	 */
	public class CarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View rootView;
		public TextView title;
		public TextView description;
		public TextView price;
		public TextView centerText;
		public ImageView image;
		private RelativeLayout container;
		private Drawable containerBackground;
		private RelativeLayout watchedProgressContainer;
		private LinearLayout watchedProgress;
		private ImageView watchedIcon;

		public CarouselViewHolder(View root) {
			super(root);
			this.rootView = root;
			this.title = (TextView) root.findViewById(R.id.carousel_title);
			this.description = (TextView) root.findViewById(R.id.carousel_description);
			this.centerText = (TextView) root.findViewById(R.id.carousel_center_text);
			this.image = (ImageView) root.findViewById(R.id.carousel_image);
			this.container = (RelativeLayout) root.findViewById(R.id.container);
			// Captured before any bind replaces the background.
			this.containerBackground = this.container.getBackground();
			this.watchedProgressContainer = (RelativeLayout) root.findViewById(R.id.watchedProgressContainer);
			this.watchedProgress = (LinearLayout) root.findViewById(R.id.watchedProgress);
			this.watchedIcon = (ImageView) root.findViewById(R.id.watched_icon);
			this.price = (TextView) root.findViewById(R.id.carousel_price);

			root.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so a recycled card acts on the product it
			// currently shows.
			ProductInfo pair = products[getAdapterPosition()];

			if (pair != null && pair.getProductCategory() != null) {
				// The reserved id marks the extra card, which opens the filtered content instead
				// of a product page.
				if ( pair.getId().equals(showMoreId)){
					openFilteredContent();
				}else{
					BrowserActivity.startWithProductInfo(context, pair);
				}

			}
		}
	}

	/**
	 * viewType is ignored, because every item, the extra card included, uses the same card layout.
	 */
	public CarouselViewHolder createCarouselViewHolder(ViewGroup parent, int viewType) {
		View v = layoutInflater.inflate(R.layout.card_view_in_carousel, parent, false);
		return new CarouselViewHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCarouselViewHolder((CarouselViewHolder) holder, position);
	}

	public void bindCarouselViewHolder(CarouselViewHolder holder, int position) {
		ProductInfo product = products[position];

		// The image request is issued for every row, including the extra card, whose image view is
		// hidden just below.
		GlideUrl imageUrl = Controller.getImageGlideUrl(product.getImages(), true, false);
		requestManager.load(imageUrl)
				.error(R.drawable.ic_cloud_off_black_48dp)
				.centerCrop()
				.into(holder.image);

		if (product.getId().equals(showMoreId)){
			holder.title.setVisibility(View.GONE);
			holder.description.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.watchedIcon.setVisibility(View.GONE);
			holder.watchedProgressContainer.setVisibility(View.GONE);
			// The grey background is set on this branch and the layout background is restored on
			// the product branch.
			holder.container.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,R.color.text_grey)));
			holder.centerText.setVisibility(View.VISIBLE);

			holder.centerText.setText(this.context.getString(R.string.carousel_cell_more_text));
		}else{
			// Visibility is restored because this holder may last have shown the extra card. Price
			// and watched views are set further down.
			holder.title.setVisibility(View.VISIBLE);
			holder.description.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			holder.container.setBackgroundDrawable(holder.containerBackground);
			holder.centerText.setVisibility(View.GONE);

			holder.title.setText(product.getLocalTitle());
			// Adds a thin opaque black shadow, radius 1 and offset 1 pixel down, behind the title
			// and description text.
			holder.title.setShadowLayer(1, 0, 1, 0xff000000);
			holder.description.setShadowLayer(1, 0, 1, 0xff000000);

			if (product.getProductCategory() != null) {
				switch (product.getProductCategory()) {
					case MOVIE:
						holder.description.setText(DataUtils.getMovieDuration(context, product));
						break;
					case EPISODE:
						holder.description.setText(DataUtils.getEpisodeLabel(context, product));
						break;
					default:
						holder.description.setText(DataUtils.getGenresText(product));
				}
			}

			// A product counts as fully watched when it is in the history and has no continue
			// position. It gets the icon and a full-width bar in the watched colour. Otherwise the
			// helper sets up a continue-watching bar.
			if (product.getUserData() != null && product.getUserData().isHistory() && product.getUserData().getContinuePosition() == null) {
				holder.watchedIcon.setVisibility(View.VISIBLE);
				holder.watchedProgressContainer.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.watchedProgress.getLayoutParams();
				// MATCH_PARENT fills the whole container, because a recycled holder may carry a
				// partial width from a continue-watching bind.
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.watchedProgress.setLayoutParams(params);
				holder.watchedProgress.setBackgroundResource(R.color.carousel_watched);
			} else {
				holder.watchedIcon.setVisibility(View.GONE);
				holder.watchedProgress.setBackgroundResource(R.color.continue_watching_progress);
				ViewUtils.updateContinueProgress(context, product, holder.watchedProgress, holder.watchedProgressContainer);
			}

			// Example: an amount of 149 shows "149" in bold, followed by the half-size currency
			// suffix.
			if (product.getTvodDistributionData() != null) {
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append(new SpannableString(Integer.toString(product.getTvodDistributionData().getPrice().getAmount())));
				// The bold span is set before the suffix is appended, so it covers only the
				// digits.
				stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, stringBuilder.length(), 0);
				stringBuilder.append(currencySuffix);
				holder.price.setText(stringBuilder);
				holder.price.setVisibility(View.VISIBLE);
			} else {
				holder.price.setVisibility(View.GONE);
			}
		}
	}

	public void updateProducts(ProductInfo[] products) {
		// With a null input the array is replaced and the list refreshed, but the "show more" card
		// is not appended.
		if (products == null){
			this.products = new ProductInfo[0];
			notifyDataSetChanged();
		}else{
			// setProducts appends the extra card again when showMoreEnabled is set, so it stays
			// last after each update.
			this.setProducts(products);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing unless the carousel content has a filter. openInBrowser chooses between opening
	 * BrowserActivity and posting a fragment event.
	 */
	public void openFilteredContent() {
		if (content != null && content.getFilter() != null) {
			if (openInBrowser) {
				BrowserActivity.startWithCarousel(context, content);
			} else {
				// Posts to the default EventBus a ContentFragmentEvent carrying a new
				// FilteredFragment for this carousel. Subscribers to that event decide what to do
				// with it.
				EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithCarousel(content)));
			}
		}
	}
}
