/*
 * Manual network test screen. A text field takes comma separated entries, and two buttons queue
 * through ReloginHelper either a product detail request for the first entry or an info list
 * request for all of them. A menu item asks Controller for the API version. The NetEvent handlers
 * write each reply, or the error text from handleNetEvent, into resultView. refreshContent is
 * empty, so nothing loads until a button or the menu item is used.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

/**
 * Fragment for testing connection to server
 */
public class NetTestDrawerFragment extends ABaseDrawerFragmentCore {

    /**
     * Returned as the screen name by getScreenName.
     */
    public static final String TAG = NetTestDrawerFragment.class.getSimpleName();

    /**
     * resultView and urlInput are bound in onCreateView; loadProducts and the event handlers use
     * them, so they work only once the view exists.
     */
    private TextView resultView;
    private EditText urlInput;

    /**
     * Loads products according to the comma separated input, result is shown to resultView
     * @param singles   false loads the detail of the first product only,
     *                  true loads the info list of all given products
     */
    private void loadProducts(boolean singles) {
        // The loading text stays until one of the event handlers replaces it.
        resultView.setText(getString(R.string.placeholder_loading_description));

        // No trimming is done: "12, 34" splits into "12" and " 34", and the space is sent as part
        // of the second entry.
        final String[] urls = urlInput.getText().toString().split(",");

        // With singles false only urls[0] is used; for example, "12,34" requests the detail of
        // "12" alone.
        if (!singles)
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.ProductDetail.class,
                    urls[0]) {
                @Override
                public void handle(Object intent) {
                    Controller.requestProductDetail((String) intent);
                }
            });

        else
                ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.ProductInfoList.class,
                        urls) {
                    @Override
                    public void handle(Object intent) {
                        // The whole array goes to requestProductsByIds, so "12,34" asks for both
                        // entries.
                        Controller.requestProductsByIds((String[]) intent);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a fixed literal title instead of a string resource.
        EventBus.getDefault().post(new TitleEvent("Net test fragment"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.fragment_net_test, container, false);
        // Enables the requester menu that onCreateOptionsMenu inflates.
        setHasOptionsMenu(true);

        TextView apiVersion = (TextView) view.findViewById(R.id.api_version);
        urlInput = (EditText) view.findViewById(R.id.edit_url);
        resultView = (TextView) view.findViewById(R.id.http_content);
        Button btnGET = (Button) view.findViewById(R.id.btnGET);
        Button btnPOST = (Button) view.findViewById(R.id.btnPOST);

        // The GET button loads the detail of the first entry, and the POST button loads the info
        // list of all entries.
        btnGET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProducts(false);
            }
        });
        btnPOST.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadProducts(true);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the requester menu, which holds the API version action.
        inflater.inflate(R.menu.requester, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_api_version) {
            // The click is still passed to super, and super's result is returned.
            Controller.requestApiVersion();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean handleNetEvent(NetEvent.ANetEvent e) {
        // A non-null name marks the event as handled here. The Requester error message replaces
        // the result text, and returning true tells each caller to skip its own output.
        if (e.name != null) {
            resultView.setText(Requester.getErrorMessage(getActivity(), e.error));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nothing is loaded here; content comes only from the buttons and the menu item.
     */
    @Override
    protected void refreshContent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Places the content below the app bar once the fragment is created.
        EventBus.getDefault().post(new ToolbarEvent.ContentBelowAppBarSetter(true, false));
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(NetEvent.ProductDetail e) {
        // Writes output only when handleNetEvent has not already shown an error.
        if (!handleNetEvent(e)) {
            resultView.setText(e.productData.toString());
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(NetEvent.ProductInfoList e) {
        if (!handleNetEvent(e)) {
            // Each product is wrapped in newlines, so two products A and B give "\nA\n\nB\n".
            String result = "";
            for (final ProductInfo p : e.productInfos) {
                result += "\n" + p.toString() + "\n";
            }
            resultView.setText(result);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(NetEvent.VersionOfApi e) {
        if (!handleNetEvent(e)) {
            // The reply's version text replaces whatever result was shown before.
            resultView.setText(e.version);
        }
    }
}
