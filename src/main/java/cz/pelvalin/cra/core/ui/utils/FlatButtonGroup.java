/*
 * Builds a row of flat buttons inside a FlowLayout from a list of text/value pairs and marks one
 * as selected by giving it the accent colour. Static factories turn player qualities, subtitles or
 * player items into these pairs. The constructor creates the buttons at once; a click on a button
 * with a non-null value sends its index and value to the listener and moves the highlight.
 * selectSavedButton chooses a button from the saved quality setting and simulates a click on it,
 * while selectButton only recolours. The buttons list and buttonObjects share indices.
 */
package cz.pelvalin.cra.core.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.videoplayer.PlayerUtils;
import cz.pelvalin.cra.core.videoplayer.model.MainPlayerItem;
import cz.pelvalin.cra.core.videoplayer.model.Quality;
import cz.pelvalin.cra.core.videoplayer.model.Subtitle;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class FlatButtonGroup {
    private Activity activity;
    private LayoutInflater inflater;
    private FlowLayout container;
    private ArrayList<ButtonObj> buttonObjects;
    private ArrayList<Button> buttons;
    private GroupListener listener;

    public FlatButtonGroup(Activity activity, FlowLayout container, ArrayList<ButtonObj> buttonObjects, GroupListener listener) {
        this.activity = activity;
        this.container = container;
        this.buttonObjects = buttonObjects;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buttons = new ArrayList<>();
        createButtons();
    }

    /**
     * The condition holds for any non-null list, so a null list returns null. Lists of 3 or 4
     * items get Auto/Low/High or Auto/Low/Middle/High labels in order, and any other size returns
     * an empty list.
     */
    public static ArrayList<ButtonObj> createQualityButtons(Context context, ArrayList<Quality> originQualities) {
        ArrayList<ButtonObj> qualities = null;

        if (originQualities != null ||
                (originQualities != null && originQualities.size() == 3 ||
                originQualities != null && originQualities.size() == 4)) {
            qualities = new ArrayList<>();
            if (originQualities.size() == 3) {
                qualities.add(new ButtonObj(context.getString(R.string.player_quality_auto), originQualities.get(0)));
                qualities.add(new ButtonObj(context.getString(R.string.settings_quality_low), originQualities.get(1)));
                qualities.add(new ButtonObj(context.getString(R.string.settings_quality_high), originQualities.get(2)));
            } else if (originQualities.size() == 4) {
                qualities.add(new ButtonObj(context.getString(R.string.player_quality_auto), originQualities.get(0)));
                qualities.add(new ButtonObj(context.getString(R.string.settings_quality_low), originQualities.get(1)));
                qualities.add(new ButtonObj(context.getString(R.string.settings_quality_middle), originQualities.get(2)));
                qualities.add(new ButtonObj(context.getString(R.string.settings_quality_high), originQualities.get(3)));
            }
        }
        return qualities;
    }

    /**
     * Returns a new list with the extra button first; the given list must not be null.
     */
    public static ArrayList<ButtonObj> prependButton(String text, Object value, ArrayList<ButtonObj> list) {
        ArrayList<ButtonObj> newList = new ArrayList<>();
        newList.add(new ButtonObj(text, value));
        newList.addAll(list);
        return newList;
    }

    public static ArrayList<ButtonObj> createSubtitleButtons(String noneText, ArrayList<Subtitle> subtitles) {
        ArrayList<ButtonObj> buttons = new ArrayList<>();
        for (Subtitle subtitle : subtitles) {
            buttons.add(new ButtonObj(PlayerUtils.getTitleOrKey(subtitle.getLanguage()), subtitle.getLabel()));
        }
        // The "none" entry gets a non-null value, so clicking it still reaches the listener; each
        // subtitle button shows its language label and carries its label as the value.
        return prependButton(noneText, "", buttons);
    }

    /**
     * Each button shows the item's category label and carries the item's URL as its value.
     */
    public static ArrayList<ButtonObj> createPlayerItemButtons(ArrayList<MainPlayerItem> items) {
        ArrayList<ButtonObj> buttons = new ArrayList<>();
        for (MainPlayerItem item : items) {
            buttons.add(new ButtonObj(PlayerUtils.getTitleOrKey(item.getCategory()), item.getUrl()));
        }
        return buttons;
    }

    private String getButtonText(int pos) {
        return buttonObjects.get(pos).getText();
    }

    private void createButtons() {
        // A null list fails at construction, and an empty list creates no buttons.
        if (buttonObjects == null) {
            throw new RuntimeException("Objects cant be null!");
        }
        for (int i = 0; i < buttonObjects.size(); i++) {
            final Button button = (Button) inflater.inflate(R.layout.flat_button, null);
            button.setText(getButtonText(i));
            // The tag stores the button's index, which the click handler uses to look up the
            // value.
            button.setTag(i);
            button.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null && view.getTag() != null) {
                        int index = (int) view.getTag();
                        if (index < buttonObjects.size()) {
                            Object value = getButtonValue(index);
                            // Buttons with a null value do nothing when clicked: no listener call
                            // and no colour change.
                            if (value != null) {
                                if (listener != null) {
                                    listener.onButtonClick(index, value);
                                }
                                // Every Button child of the container is reset to white, including
                                // any not created by this group, and then the clicked one is given
                                // the accent colour.
                                int count = container.getChildCount();
                                for (int j = 0; j < count; j++) {
                                    if (container.getChildAt(j) instanceof Button) {
                                        ((Button) container.getChildAt(j))
                                                .setTextColor(ContextCompat.getColor(activity, R.color.text_white));
                                    }
                                }
                                ((Button) view).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                            }
                        }
                    }
                }
            });
            // The first button starts out highlighted.
            if (i == 0) {
                button.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            }
            container.addView(button);
            buttons.add(button);
        }
    }

    private Object getButtonValue(int pos) {
        return buttonObjects.get(pos).getValue();
    }

    public interface GroupListener {
        void onButtonClick(int index, Object obj);
    }

    public static class ButtonObj {
        String text;
        Object value;

        public ButtonObj(String text, Object value) {
            this.text = text;
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Selects the button matching the saved quality preference
     */
    public void selectSavedButton() {
        Button suitableButton = null;
        int saved = PrefUtils.getSettingsQuality();
        if (buttons.size() == 3) {
            switch (saved) {
                case 0:
                    suitableButton = buttons.get(0);
                    break;
                case 1:
                    suitableButton = buttons.get(2);
                    break;
                case 2:
                    suitableButton = buttons.get(2);
                    break;
                case 3:
                    suitableButton = buttons.get(1);
                    break;
            }
        } else if (buttons.size() >= 4) {
            switch (saved) {
                case 0:
                    suitableButton = buttons.get(0);
                    break;
                case 1:
                    suitableButton = buttons.get(3);
                    break;
                case 2:
                    suitableButton = buttons.get(buttons.size() / 2);
                    break;
                case 3:
                    suitableButton = buttons.get(1);
                    break;
            }
        }
        for (Button button : buttons) {
            button.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
        }
        if (suitableButton != null) {
            suitableButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            // callOnClick runs the click handler, so the listener receives the chosen value and
            // the highlight is set again.
            suitableButton.callOnClick();
        }
    }

    /**
     * Only the highlight changes and the listener is not called. An index at or past the end is
     * ignored, but a negative index throws.
     */
    public void selectButton(int index) {
        if (buttons != null && index < buttons.size()) {
            for (Button button : buttons) {
                button.setTextColor(ContextCompat.getColor(activity, R.color.text_white));
            }
            buttons.get(index).setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }
    }
}
