/*
 * Builds one promo slider page per product. Each getView call inflates a new view, fills the
 * title, starts an asynchronous Glide load of the image, and wires a click back to this slider.
 * The listener is the inherited one, set in the constructor, and it receives this object rather
 * than the product.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.models.prod.ProductInfo;

/**
 * One promo banner of the slider: the product's image with its title over it. A click reports the
 * slider to the listener, which reads the product back through getProductInfo().
 */
public class SliderViewWithText extends BaseSliderView {

    private final ProductInfo productInfo;

    public SliderViewWithText(Context context, ProductInfo productInfo, OnSliderClickListener listener) {
        super(context);
        this.productInfo = productInfo;
        setOnSliderClickListener(listener);
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    @Override
    public View getView() {
        // Inflated with no parent, so nothing is attached here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slider_view_with_text, null);
        ImageView image = (ImageView) view.findViewById(R.id.slider_image);
        TextView title = (TextView) view.findViewById(R.id.slider_title);

        title.setText(productInfo.getLocalTitle());
        // If the load fails, the cloud-off icon is shown instead. centerCrop fills the view and
        // crops whatever overflows.
        Glide.with(getContext())
                .load(Controller.getImageGlideUrl(productInfo.getImages(), false, true))
                .error(R.drawable.ic_cloud_off_black_48dp)
                .centerCrop()
                .into(image);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a later setOnSliderClickListener takes
                // effect, and a null listener ignores the click.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(SliderViewWithText.this);
                }
            }
        });
        return view;
    }
}
