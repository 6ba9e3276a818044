/*
 * Keeps a bounded back-stack of browser fragments: at most three live fragment instances, with
 * older screens kept as BrowserItem descriptions in a history list. push appends a fragment. Once
 * three are held, push turns the oldest one (index 0) into a BrowserItem, appends it to history
 * and drops it. pop removes the newest fragment and, when history is not empty, rebuilds the
 * latest history entry through the matching create* method and puts it back at the bottom. Each
 * create* method packs a BrowserItem's data into a Bundle under fixed keys. One shared instance
 * comes from getInstance.
 */
package cz.pelvalin.cra.core.helpers;

import android.os.Bundle;

import cz.pelvalin.cra.core.models.BrowserItem;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.fragments.ABaseBrowserFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.EpisodesFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.FilteredFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductDetailFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.ProductInfoDetailFragment;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.SearchFragment;

import java.util.ArrayList;

/**
 * This class helps easily browse through content screens.
 * Stack contains instances of fragments maximum until 3 elements.
 * {@link cz.pelvalin.cra.core.models.BrowserItem} contains configuration of content that is displayed within ths stacked fragments.
 * When stack is full on calling push next item, the item 0 is removed and added to BrowserItem list.
 *
 * @see cz.pelvalin.cra.core.models.BrowserItem
 */

public class BrowserStack {

    /**
     * Constant for logging.
     */
    public static final String TAG = BrowserStack.class.getSimpleName();

    /**
     * Instance for singleton.
     */
    private static BrowserStack instance = null;
    /**
     * Stack containing fragments. Maximum is 3.
     */
    private ArrayList<ABaseBrowserFragment> fragmentStack = new ArrayList<>();
    /**
     * List of browser items containing configuration of content that is displayed within ths fragments.
     */
    private ArrayList<BrowserItem> historyItems = new ArrayList<>();

    protected BrowserStack() {
    }

    /**
     * Creates the instance on first call; later calls return the same object, so the fragment
     * stack and history are shared by every caller.
     */
    public static BrowserStack getInstance() {
        if (instance == null) {
            instance = new BrowserStack();
        }

        return instance;
    }

    /**
     * Uses the item's ProductInfo when it has one; otherwise it builds a ProductInfo that carries
     * only the item's id. The result is passed under "product_info".
     */
    public ABaseBrowserFragment createProductFragment(BrowserItem browserItem) {
        ABaseBrowserFragment nextFragment;
        ProductInfo productInfo = new ProductInfo();
        if (browserItem.getProductInfo() != null)
            productInfo = browserItem.getProductInfo();
        else
            productInfo.setId(browserItem.getId());

        nextFragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product_info", productInfo);
        nextFragment.setArguments(bundle);
        return nextFragment;
    }


    public void push(ABaseBrowserFragment nextFragment) {
        // A null fragment is ignored and leaves the stack unchanged.
        if (nextFragment != null) {
            // Below capacity the fragment is simply appended, so sizes 0, 1 and 2 grow to 1, 2 and
            // 3.
            if (fragmentStack.size() < 3) {
                fragmentStack.add(nextFragment);
            } else {
                // At capacity the oldest fragment is described by a BrowserItem whose type follows
                // its concrete class, so pop can rebuild it later.
                ABaseBrowserFragment mainFragment = fragmentStack.get(0);
                BrowserItem browserItem = new BrowserItem();
                if (mainFragment instanceof ProductDetailFragment) {
                    browserItem.setType(BrowserItem.TYPE_DETAIL);
                    browserItem.setProductInfo(ProductDetailFragment.getProductInfo((ProductDetailFragment) mainFragment));
                } else if (mainFragment instanceof ProductInfoDetailFragment) {
                    browserItem.setType(BrowserItem.TYPE_DETAIL_INFO);
                    browserItem.setProductData(ProductInfoDetailFragment.getProductData((ProductInfoDetailFragment) mainFragment));
                } else if (mainFragment instanceof EpisodesFragment) {
                    browserItem.setType(BrowserItem.TYPE_EPISODES);
                    browserItem.setId(EpisodesFragment.getProductId((EpisodesFragment) mainFragment));
                    browserItem.setTitle(EpisodesFragment.getTitle((EpisodesFragment) mainFragment));
                } else if (mainFragment instanceof FilteredFragment) {
                    browserItem.setType(BrowserItem.TYPE_FILTER);
                    // The filter branch and the carousel branch mirror the two branches of
                    // createFilteredFragment.
                    if (((FilteredFragment) mainFragment).getFilter() != null) {
                        browserItem.setFilter(((FilteredFragment) mainFragment).getFilter());
                        browserItem.setTitle(((FilteredFragment) mainFragment).getTitle());
                    } else {
                        browserItem.setCarouselContent(FilteredFragment.getCarousel((FilteredFragment) mainFragment));
                    }
                } else if (mainFragment instanceof SearchFragment) {
                    browserItem.setType(BrowserItem.TYPE_SEARCH);
                    String query = ((SearchFragment) mainFragment).getQuery();
                    // When the fragment reports no current query, the static getSearchQuery
                    // accessor supplies it.
                    if (query == null)
                        query = SearchFragment.getSearchQuery((SearchFragment) mainFragment);
                    browserItem.setQuery(query);
                }

                // The history entry is recorded before the fragment is removed. Example: stack
                // [A,B,C] plus push D gives stack [B,C,D] and history ending with the item for A.
                historyItems.add(browserItem);

                fragmentStack.remove(0);
                fragmentStack.add(nextFragment);
            }
        }
    }


    /**
     * Returns the removed top fragment. Returns null when the stack is empty, even if history
     * still holds items.
     */
    public ABaseBrowserFragment pop() {
        ABaseBrowserFragment nextFragment = null;

        if (!fragmentStack.isEmpty() || !historyItems.isEmpty()) {
            if (fragmentStack.size() > 0) {
                nextFragment = fragmentStack.get(fragmentStack.size() - 1);
                fragmentStack.remove(fragmentStack.size() - 1);
                // After a removal the stack holds at most two fragments, so the newest history
                // entry is restored to refill it. Example: stack [B,C,D] with history [a] returns
                // D and leaves [A',B,C] with empty history.
                if (fragmentStack.size() < 3) {
                    if (historyItems.size() > 0) {
                        BrowserItem browserItem = historyItems.get(historyItems.size() - 1);
                        ABaseBrowserFragment mainFragment = null;
                        if (browserItem.getType() == BrowserItem.TYPE_DETAIL) {
                            mainFragment = createProductFragment(browserItem);
                        } else if (browserItem.getType() == BrowserItem.TYPE_DETAIL_INFO) {
                            mainFragment = createProductInfoFragment(browserItem);
                        } else if (browserItem.getType() == BrowserItem.TYPE_EPISODES) {
                            mainFragment = createEpisodesFragment(browserItem);
                        } else if (browserItem.getType() == BrowserItem.TYPE_FILTER) {
                            mainFragment = createFilteredFragment(browserItem);
                        } else if (browserItem.getType() == BrowserItem.TYPE_SEARCH) {
                            mainFragment = createSearchFragment(browserItem);
                        }

                        // If the entry's type matches none of the five cases, nothing is inserted
                        // and the entry stays in history for the next pop.
                        if (mainFragment != null) {
                            fragmentStack.add(0, mainFragment);
                            historyItems.remove(historyItems.get(historyItems.size() - 1));
                        }
                    }
                }
            }
        }

        return nextFragment;
    }

    /**
     * Passes the item's id and title under "product_id" and "title".
     */
    public ABaseBrowserFragment createEpisodesFragment(BrowserItem browserItem) {
        ABaseBrowserFragment nextFragment;
        nextFragment = new EpisodesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", browserItem.getId());
        bundle.putString("title", browserItem.getTitle());
        nextFragment.setArguments(bundle);
        return nextFragment;
    }

    /**
     * With a filter, the filter and title are passed. Without one, only the carousel content is
     * passed under "carousel".
     */
    public ABaseBrowserFragment createFilteredFragment(BrowserItem browserItem) {
        ABaseBrowserFragment nextFragment;
        nextFragment = new FilteredFragment();
        Bundle bundle = new Bundle();
        if (browserItem.getFilter() != null) {
            bundle.putParcelable("filter_data", browserItem.getFilter());
            bundle.putString("title", browserItem.getTitle());
        } else {
            bundle.putParcelable("carousel", browserItem.getCarouselContent());
        }
        nextFragment.setArguments(bundle);
        return nextFragment;
    }

    /**
     * Counts only live fragments; entries in history are not considered.
     */
    public boolean isEmpty() {
        return (fragmentStack == null || fragmentStack.size() == 0);
    }

    /**
     * Passes the stored query under "search_query".
     */
    public ABaseBrowserFragment createSearchFragment(BrowserItem browserItem) {
        ABaseBrowserFragment nextFragment;
        nextFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_query", browserItem.getQuery());
        nextFragment.setArguments(bundle);
        return nextFragment;
    }

    /**
     * Passes the item's product data under "product_data".
     */
    public ABaseBrowserFragment createProductInfoFragment(BrowserItem browserItem) {
        ABaseBrowserFragment nextFragment;
        nextFragment = new ProductInfoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product_data", browserItem.getProductData());
        nextFragment.setArguments(bundle);
        return nextFragment;
    }


}
