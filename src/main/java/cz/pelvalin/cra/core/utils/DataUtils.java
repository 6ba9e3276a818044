/*
 * Holds helpers for product, filter and EPG display: subtitles and labels built from ProductInfo,
 * age-rating checks, the fixed filter lists, string joining and TextView filling. EpgParser is the
 * stateful part. Its constructor turns each channel's programs into EpgAdapter cells while
 * widening a shared earliest-start and latest-end range. It then pads that range and uses it to
 * set the outer margins of every channel's row, so all rows span one timeline. The nested Strings
 * class does the joining behind the slash variants.
 */
package cz.pelvalin.cra.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.models.epg.EpgDayData;
import cz.pelvalin.cra.core.models.epg.EpgProgramData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.adapters.EpgAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class DataUtils {

    public static final String TAG = DataUtils.class.getSimpleName();

    /**
     * It returns URI from intent
     *
     * @param intent  the intent to use for extracting URI
     * @return        	Uri for intent
     */
    public static Uri getIntentUri(Intent intent) {
        // A null intent, or one without data, gives null. The result is logged either way, with a
        // placeholder when it is absent.
        Uri uri = null;

        if (intent != null && intent.getData() != null) {
            uri = intent.getData();
        }

        if (uri != null) {
            Log.d(TAG, uri.toString());
        } else {
            Log.d(TAG, "---");
        }

        return uri;
    }

    public static String getProductSubtitle(Context context, ProductInfo productInfo) {
        String text;

        // getProductCategory must not return null, because switching on a null enum throws
        // NullPointerException. Movies show their duration, episodes their season and episode
        // label, and every other category its genres.
        switch (productInfo.getProductCategory()) {
            case MOVIE: {
                text = getMovieDuration(context, productInfo);
                break;
            }
            case EPISODE: {
                text = getEpisodeLabel(context, productInfo);
                break;
            }
            default: {
                text = getGenresText(productInfo);
            }
        }

        return text;
    }

    public static String getGenresText(ProductInfo productInfo) {
        // Missing genres give an empty string. Genre titles Drama and Comedy give "Drama /
        // Comedy".
        return productInfo.getGenres() != null ? joinTitlesWithSlashes(productInfo.getGenres()) : "";
    }


    public static String joinWithSlashes(List<String> set) {
        return Strings.joinStrings(set, " / ");
    }

    public static String joinTitlesWithSlashes(EnumeratedString[] components) {
        return Strings.joinTitlesWith(components, " / ");
    }

    /**
     * The check is inclusive, so a rating of age 15 meets a required age of 15. A null product or
     * rating meets no requirement, not even 0.
     */
    public static boolean meetsAgeRating(ProductInfo product, int requiredAge) {
        return product != null
                && product.getAgeRating() != null
                && product.getAgeRating().getAge() >= requiredAge;
    }

    public static boolean hasText(String text) {
        return null != text && !text.isEmpty();
    }

    public static boolean isNotEmptyList(ArrayList<?> list) {
        return null != list && !list.isEmpty();
    }

    /**
     * Each list starts with an all entry flagged by setIsAll(true), followed by key and label
     * pairs. The first list adds catchUp and trial around last and new.
     */
    public static FilterItem[] getAvailabilityFilters(Context context) {
        // Flavor-specific filter set
        if("_PrimaPlay".equals("_PrimaPlay")) {
            return new FilterItem[]{
                    new FilterItem(context.getString(R.string.filter_all)).setIsAll(true),
                    new FilterItem("catchUp", context.getString(R.string.codebook_title_availability_catchUp)),
                    new FilterItem("last", context.getString(R.string.codebook_title_availability_last)),
                    new FilterItem("new", context.getString(R.string.codebook_title_availability_new)),
                    new FilterItem("trial", context.getString(R.string.codebook_title_availability_trial))
            };
        } else {
            return new FilterItem[]{
                    new FilterItem(context.getString(R.string.filter_all)).setIsAll(true),
                    new FilterItem("last", context.getString(R.string.codebook_title_availability_last)),
                    new FilterItem("new", context.getString(R.string.codebook_title_availability_new)),
            };
        }
    }

    public static FilterItem[] getSortFilters(Context context) {
        // The leading default entry acts as the all item. Each sort key pairs a short title with a
        // longer description string.
        return new FilterItem[]{
                new FilterItem(context.getString(R.string.filter_default_str)).setIsAll(true),
                new FilterItem("latest",
                        context.getString(R.string.filter_title_latest)).setDescription(context.getString(R.string.codebook_title_sort_latest)),
                new FilterItem("popular",
                        context.getString(R.string.filter_title_popular)).setDescription(context.getString(R.string.codebook_title_sort_popular)),
                new FilterItem("rating",
                        context.getString(R.string.product_info_rating)).setDescription(context.getString(R.string.codebook_title_sort_rating)),
                new FilterItem("title",
                        context.getString(R.string.filter_title_title)).setDescription(context.getString(R.string.codebook_title_sort_title)),
                new FilterItem("year",
                        context.getString(R.string.filter_title_year)).setDescription(context.getString(R.string.codebook_title_sort_year))
        };
    }

    public static String getMovieDuration(Context context, ProductInfo productInfo) {
        return DateUtils.Iso8601.formatDurationText(context, productInfo.getTotalDuration());
    }

    public static boolean isInappropriate2(ProductInfo productInfo) {
        // Returns false for a null product or rating, so a product without a rating is not treated
        // as inappropriate.
        return productInfo != null
                && productInfo.getAgeRating() != null
                && productInfo.getAgeRating().isInappropriate();
    }


    public static FilterItem[] getDrawerFilters(Context context) {
        return new FilterItem[]{
                new FilterItem(context.getString(R.string.filter_all)).setIsAll(true),
                new FilterItem("catchUp", context.getString(R.string.drawer_catch_up)),
                new FilterItem("new", context.getString(R.string.drawer_new_releases)),
                new FilterItem("popular", context.getString(R.string.drawer_popular_shows)),
        };
    }




    public static Integer getAgeRatingValue(ProductInfo productInfo) {
        // The value is boxed so that a missing product or rating (null) stays distinct from an age
        // of 0.
        Integer value = null;

        if(productInfo != null && productInfo.getAgeRating() != null) {
            value = productInfo.getAgeRating().getAge();
        }

        return value;
    }

    public static String getEpisodeLabel(Context context, ProductInfo input) {
        // The comma is added only when both parts exist. Season "S2" with episode "5" gives "S2, "
        // plus the formatted episode text, season alone gives "S2", and neither gives an empty
        // string.
        String episodeInfo = "";
        if (hasText(input.getSeasonTitle())) {
            episodeInfo = episodeInfo + input.getSeasonTitle();
        }
        if (hasText(input.getEpisodeNumber())) {
            if (hasText(input.getSeasonTitle())) {
                episodeInfo = episodeInfo + ", ";
            }
            episodeInfo = episodeInfo + context.getString(R.string.product_detail_episode_format,
                    input.getEpisodeNumber());
        }
        return episodeInfo;
    }

    public static final class Strings {
        /**
         * Creates a string containing components of the specified list, separated by a delimiter.
         */
        public static String joinStrings(List<String> list, String separator) {
            // A null list gives an empty string, and the separator goes only between items. [A, B,
            // C] with " / " gives "A / B / C", and a single item gets no separator.
            if (null == list) {
                return "";
            }
            String res = "";
            int size = list.size();
            for (int i = 0; i < size; ++i) {
                res += list.get(i);
                if (i < size - 1) {
                    res += separator;
                }
            }
            return res;
        }

        public static String joinTitles(EnumeratedString[] components) {
            return joinTitlesWith(components, ", ");
        }

        public static String joinTitlesWith(EnumeratedString[] components, String separator) {
            // Follows the same rule as joinStrings, but joins each component's title. A null array
            // gives an empty string.
            if (null == components) {
                return "";
            }
            String res = "";
            int length = components.length;
            for (int i = 0; i < length; ++i) {
                res += components[i].getTitle();
                if (i < length - 1) {
                    res += separator;
                }
            }
            return res;
        }

        public static boolean setViewText(View view, @IdRes int id, Object textValue) {
            // The view found under id is cast to TextView, so id must name a TextView inside view.
            return setTextValue((TextView) view.findViewById(id), textValue);
        }

        public static boolean setTextValue(TextView textView, Object value) {
            // Returns true only when the text came from the value. null shows the unknown
            // placeholder yet returns false, and any type other than EnumeratedString[] or String
            // leaves the view unchanged and returns false.
            boolean isTextSet = false;

            if (value == null) {
                textView.setText(R.string.product_info_unknow);
            } else if (value instanceof EnumeratedString[]) {
                textView.setText(joinTitles((EnumeratedString[]) value));
                isTextSet = true;
            } else if (value instanceof String) {
                textView.setText((String) value);
                isTextSet = true;
            }

            return isTextSet;
        }
    }

    /**
     * A helper to parse EPG data and align program cells properly into a grid.
     */
    public static final class EpgParser {

        /**
         * The parsed grid cell data mapped to EPG channel external IDs.
         */
        public LinkedHashMap<String, ArrayList<EpgAdapter.EpgCell>> cellsByChannel =
                new LinkedHashMap<>(10);
        /**
         * The earliest start time available on this guide (used for displaying a time).
         */
        public Calendar earliestStart;
        /**
         * The latest end time available on this guide (used for displaying a time).
         */
        public Calendar latestEnd;
        /**
         * Formats the 24-hour start and end labels of each cell. It is an instance field, so
         * parsers do not share it.
         */
        @SuppressLint("SimpleDateFormat")
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        /**
         * The amount of screen pixels corresponding to one minute of the guide's timespan.
         */
        private float pixelsPerMinute;

        /**
         * Initializes a new parser for EPG channel data.
         *
         * @param data           the EPG channel data
         * @param pixelsPerMin   the amount of screen pixels corresponding to 1 minute of the timespan
         */
        @SuppressLint("Assert")
        public EpgParser(EpgChannelData[] data, float pixelsPerMin) {
            // pixelsPerMinute is stored before the early return. A parser built from null data
            // keeps it, while its map stays empty and both range fields stay null.
            pixelsPerMinute = pixelsPerMin;
            if (null == data) {
                return;
            }

            // buildCell widens earliestStart and latestEnd as it goes, so padTimeRange must run
            // only after every channel is parsed. Only the first day of each channel is read.
            for (int i = 0; i < data.length; ++i) {
                assert data[i].getDays().size() == 1;
                ArrayList<EpgProgramData> programData = ((EpgDayData) data[i].getDays().get(0)).getPrograms();
                ArrayList<EpgAdapter.EpgCell> programs = new ArrayList<>(programData.size());
                for (int j = 0; j < programData.size(); ++j) {
                    EpgAdapter.EpgCell cell = buildCell(programData.get(j));
                    programs.add(cell);
                }
                cellsByChannel.put(data[i].getExternalId(), programs);
            }
            padTimeRange(data);
        }

        /**
         * Builds up a guide grid cell from a value object.
         */
        private EpgAdapter.EpgCell buildCell(EpgProgramData programData) {
            Calendar start = DateUtils.Iso8601.parseIsoDate(programData.getStart());
            // A program's end is taken from getStartNext, so its width runs up to the start of the
            // next program.
            Calendar end = DateUtils.Iso8601.parseIsoDate(programData.getStartNext());
            assert start != null;
            assert end != null;
            start = DateUtils.Iso8601.toLocalTime(start);
            end = DateUtils.Iso8601.toLocalTime(end);

            // The first cell seeds the range. Later cells only move earliestStart back or
            // latestEnd forward.
            if (null == earliestStart) {
                earliestStart = start;
            }
            if (null == latestEnd) {
                latestEnd = end;
            }

            if (earliestStart.after(start)) {
                earliestStart = start;
            }
            if (latestEnd.before(end)) {
                latestEnd = end;
            }

            // Width is truncated to whole pixels: 45 minutes at 2.5 pixels per minute gives 112.5,
            // stored as 112. Start and end are also passed as epoch minutes (milliseconds /
            // 60000).
            int durationMinutes = DateUtils.Iso8601.minutesBetween(start, end);
            return new EpgAdapter.EpgCell(programData.getId(), timeFormat.format(start.getTime()), timeFormat.format(end.getTime()), programData.getLocalTitle(),
                    start.getTimeInMillis(), end.getTimeInMillis(),
                    (int) (durationMinutes * pixelsPerMinute), durationMinutes,
                    start.getTimeInMillis() / 60000,
                    end.get(Calendar.HOUR_OF_DAY),
                    end.getTimeInMillis() / 60000,
                    programData.getImages(),
                    programData.getAnnotation(), programData.getLocalTitle(), joinWithSlashes(programData.getGenres()));
        }

        /**
         * Sets the left margin of the first cell and the right margin of the last cell so that
         * the list spans the guide's whole time range.
         */
        private void layoutCellOffsets(ArrayList<EpgAdapter.EpgCell> cells) {
            // Both bounds are in epoch minutes. If the range starts 90 minutes before the first
            // cell's rawStartTime and the scale is 2 pixels per minute, that cell gets a left
            // margin of 180. The last cell's right margin is computed the same way from
            // rawEndTime.
            long earliest = earliestStart.getTimeInMillis() / 60000;
            long latest = latestEnd.getTimeInMillis() / 60000;
            if (null != cells && !cells.isEmpty()) {
                cells.get(0).marginLeft = (int) ((cells.get(0).rawStartTime - earliest) * pixelsPerMinute);
                cells.get(cells.size() - 1).marginRight = (int) ((latest - cells.get(cells.size() - 1).rawEndTime) * pixelsPerMinute);
            }
        }

        /**
         * Pads the guide's time range by two hours on each side, rounds it down to whole hours
         * and lays out the cell offsets of each channel.
         */
        private void padTimeRange(EpgChannelData[] data) {
            // Two hours are added on each side, then both ends are floored to whole epoch hours
            // (UTC). An earliest start of 10:20 and a latest end of 23:40 UTC become 08:00 and
            // 01:00. This leaves at least one hour of padding after the end and at least two
            // before the start.
            if (null == earliestStart || null == latestEnd) {
                return;
            }
            earliestStart.add(Calendar.MINUTE, -2 * 60);
            latestEnd.add(Calendar.MINUTE, 2 * 60);
            earliestStart.setTimeInMillis((earliestStart.getTimeInMillis() / 3600000) * 3600000);
            latestEnd.setTimeInMillis((latestEnd.getTimeInMillis() / 3600000) * 3600000);
            // Rows are looked up by external id in the order of data. A repeated id maps to the
            // cells of the last such channel, because put overwrites earlier entries.
            for (int i = 0; i < data.length; ++i) {
                layoutCellOffsets(cellsByChannel.get(data[i].getExternalId()));
            }
        }
    }
}
