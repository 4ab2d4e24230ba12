/*
 * Shows the weather and air-cleaner readings for the current device in a two-column staggered
 * grid, with a swipe-to-refresh that asks the device controller for new data. On creation the
 * views are built, skinned and filled from the controller's cached device, filter and weather
 * objects, and an update request is sent. Each local "BROADCAST_ACTION_DEVICE_STATE" broadcast
 * makes refreshContent re-read those cached objects and rebind every cell, while the request's own
 * task only stops the spinner and shows any error. The adapter lays out a full-width weather
 * banner, eight half-width info cells and one full-width intro cell. GridSpacingDecoration pads
 * the info cells and draws a short vertical divider between the two columns.
 */
package com.iflytek.hi_panda_parent.ui.device.air_cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.iflytek.hi_panda_parent.R;
import com.iflytek.hi_panda_parent.controller.device.Filter;
import com.iflytek.hi_panda_parent.controller.device.DeviceInfo2;
import com.iflytek.hi_panda_parent.controller.device.WeatherInfo;
import com.iflytek.hi_panda_parent.framework.AppController;
import com.obsalin.android.common.request.OurRequest;
import com.iflytek.hi_panda_parent.ui.base.BaseActivity;
import com.iflytek.hi_panda_parent.ui.device.warning.DeviceAddressActivity;
import com.iflytek.hi_panda_parent.ui.shared.recycler_view.viewholder.RecyclerViewSkinViewHolder;
import com.iflytek.hi_panda_parent.utility.DialogUtils;
import com.iflytek.hi_panda_parent.utility.ViewStyles;
import com.obsalin.android.common.request.CancellableTask;

import java.util.ArrayList;

public class DeviceAirCleanDetailActivity extends BaseActivity {

	private ImageView backButton;
	private TextView locationTitleView;

	private SwipeRefreshLayout refreshLayout;

	/**
	 * Shared by the layout manager and GridSpacingDecoration, so both agree on which column is the
	 * last one.
	 */
	private final int columnCount = 2;
	private RecyclerView recyclerView;

	/**
	 * Delivered through LocalBroadcastManager, which calls onReceive on the main thread, so
	 * refreshContent can touch views directly.
	 */
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshContent();
		}
	};

	private void registerStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_ACTION_DEVICE_STATE");
		// The same receiver instance must later be passed to unregisterStateReceiver, or it stays
		// registered after the activity is gone.
		LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, filter);
	}

	private void unregisterStateReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
		locationTitleView = (TextView) findViewById(R.id.tv_toolbar_title);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		locationTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), DeviceAddressActivity.class);
				v.getContext().startActivity(intent);
			}
		});

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_weather);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestDeviceRefresh();
			}
		});

		recyclerView = (RecyclerView) findViewById(R.id.rv_content);
		// The decoration takes size_21 as its edge and bottom spacing and size_25 as the height of
		// the column divider it draws.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
		recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, getResources()
				.getDimensionPixelSize(R.dimen.size_21), getResources().getDimensionPixelSize(R.dimen.size_25)));
		recyclerView.setAdapter(new AirCleanAdapter());
	}

	/**
	 * Reads the controller's cached objects rather than any request result, so the broadcast
	 * receiver and onCreate both call it to redraw from the latest stored state.
	 */
	private void refreshContent() {
		DeviceInfo2 deviceInfo2 = AppController.getInstance().getDeviceController().getCurrentDeviceInfo();
		Filter filter = AppController.getInstance().getDeviceController().getFilter();
		WeatherInfo weatherInfo = AppController.getInstance().getDeviceController().getWeatherInfo();

		// With no device or no address the title keeps whatever text it already had.
		if (deviceInfo2 != null && deviceInfo2.getAddress() != null) {
			locationTitleView.setText(deviceInfo2.getAddress().formatAddress("·", 3));
		}

		// The cast depends on initViews having installed an AirCleanAdapter; calling this before
		// initViews would fail on a null adapter.
		AirCleanAdapter adapter = (AirCleanAdapter) recyclerView.getAdapter();
		adapter.setData(filter, weatherInfo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The pull-to-refresh spinner is turned off only from this request's task; the new readings
	 * themselves reach the screen through the state broadcast and refreshContent.
	 */
	private void requestDeviceRefresh() {
		final OurRequest request = new OurRequest();
		request.tasks.add(new CancellableTask() {
			@Override
			public void execute() {
				// Skips all view work once the activity is reported dead, so a late callback does
				// not update a finished screen.
				if (isActivityDead()) {
					return;
				}

				// The task may run while the request is still in progress; only a finished request
				// stops the spinner and reports its result.
				if (request.isFinished()) {
					refreshLayout.setRefreshing(false);
					// A non-zero error code is passed to the hint dialog; zero means success and
					// shows nothing.
					if (request.errorCode != 0) {
						DialogUtils.showHintDialog(DeviceAirCleanDetailActivity.this, request.errorCode);
					}
				}
			}
		});

		AppController.getInstance().getDeviceController().updateAirCleanerInfo(request);
	}

	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		ViewStyles.setBackgroundImageByName(this, backButton,"ic_back");

		ViewStyles.setTextStartDrawable(locationTitleView, "text_size_title_1", "text_color_title_2", "location",
				R.dimen.size_15, R.dimen.size_18, R.dimen.size_8);

		ViewStyles.setSwipeRefreshColor(refreshLayout);

		ViewStyles.setSolidBackground(recyclerView, "color_cell_1");
		// Rebinding every cell makes each holder run updateSkin again, so a skin change also
		// reaches the grid cells.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_air_clean_detail);
		// Views must exist before refreshSkin styles them, and the adapter set in initViews must
		// exist before refreshContent casts it; the receiver is registered before the first fill
		// so no update is missed.
		initViews();
		refreshSkin();
		registerStateReceiver();
		refreshContent();
		// The weather of the device's place is asked for on opening too, not only on a pull.
		requestDeviceRefresh();
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops refreshContent from running against a
		// destroyed activity.
		unregisterStateReceiver();
		super.onDestroy();
	}

	/**
	 * Positions map to cells as banner at 0, info cells at 1 through mainItems.size(), then one
	 * intro cell per footer item; with the list set by setData that is 1 + 8 + 1 = 10 rows.
	 */
	private class AirCleanAdapter extends RecyclerView.Adapter<RecyclerViewSkinViewHolder> {

		public static final int VIEW_TYPE_BANNER = 0;
		public static final int VIEW_TYPE_INFO = 1;
		public static final int VIEW_TYPE_INTRO = 2;

		/**
		 * These values only fill mainItems and footerItems; what each cell shows comes from its
		 * position, not from these values.
		 */
		private final int bannerType = 0;
		private final int infoType = 1;
		private final int introType = 2;
		private final int windType = 3;
		private final int tvocType = 4;
		private final int indoorTempType = 5;
		private final int indoorHumidityType = 6;
		private final int filterType = 7;

		private final int firstItemOffset = 0;
		/**
		 * Only the sizes of these lists are read by getItemCount, getItemViewType and the intro
		 * index; before setData runs both are empty, so the grid has just the banner.
		 */
		private final ArrayList<Integer> mainItems = new ArrayList<>();
		private final ArrayList<Integer> footerItems = new ArrayList<>();

		private Filter airQuality;
		private WeatherInfo weather;

		/**
		 * Rebuilds both lists from scratch on every call, so repeated refreshes never grow the row
		 * count.
		 */
		private void setData(Filter airQuality, WeatherInfo weather) {
			this.airQuality = airQuality;
			this.weather = weather;

			mainItems.clear();
			mainItems.add(bannerType);
			mainItems.add(infoType);
			mainItems.add(windType);

			mainItems.add(introType);

			mainItems.add(tvocType);
			mainItems.add(indoorTempType);
			mainItems.add(indoorHumidityType);
			mainItems.add(filterType);

			footerItems.clear();
			footerItems.add(bannerType);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerViewSkinViewHolder holder, int position) {
			// Skin is applied on every bind because holders are recycled and the skin may have
			// changed since they were made.
			holder.updateSkin();

			// Full span is set here on each bind, since StaggeredGridLayoutManager reads it from
			// the recycled view's layout params.
			if (holder instanceof BannerViewHolder) {
				StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
						holder.itemView.getLayoutParams();
				layoutParams.setFullSpan(true);
				holder.itemView.setLayoutParams(layoutParams);

				BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;

				// With no weather, "- -" goes into the format string and the banner shows
				// placeholders everywhere.
				String temperature = weather == null ? "- -" : String.valueOf(weather.getTemp());
				SpannableString spannableString = new SpannableString(getString(R.string.temperature_value, temperature));
				// The size span covers the first temperature.length() characters, so it lands on
				// the number only while the temperature_value format starts with the value; for
				// "23" that is characters 0 to 2.
				spannableString.setSpan(new AbsoluteSizeSpan(AppController.getInstance().getSkinController().getTextSize("text_size_label_1")),
						0, temperature.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				bannerViewHolder.temperatureText.setText(spannableString);

				bannerViewHolder.temperatureRangeText.setText(weather == null ? "- -" :
						weather.getTempRange() + " " + weather.getAirQuality());
				bannerViewHolder.weatherText.setText(weather == null ? "- -" : weather.getWeather());
				// A null weather passes "- -", which matches no keyword and falls through to the
				// sunny icon.
				bannerViewHolder.setWeatherIcon(bannerViewHolder.itemView.getContext(),
						weather == null ? "- -" : weather.getWeather());
			} else if (holder instanceof InfoViewHolder2) {
				InfoViewHolder2 infoViewHolder = (InfoViewHolder2) holder;

				// Indoor values need an online device and a non-zero status
				boolean online = AppController.getInstance().getDeviceController().isDeviceOnline();
				// Indoor cells show "- -" unless the device is online, the filter object exists
				// and its status is non-zero; outdoor cells depend only on weather.
				boolean clean = online && airQuality != null && airQuality.getStatus() != 0;
				// Info positions start at 1 after the banner, so position 1 becomes case 0; adding
				// an info row needs both a mainItems entry and a new case here.
				switch (position - 1) {
					case 0: {
						infoViewHolder.titleView.setText(getString(R.string.outdoor_pm_2_5));
						infoViewHolder.introView.setText(weather == null ? "- -" :  weather.getPm25());

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 1: {
						infoViewHolder.titleView.setText(getString(R.string.indoor_pm_2_5));
						// A value of 9999 is shown as "- -" here and in the other indoor cells
						// rather than as a number.
						infoViewHolder.introView.setText(!clean || airQuality.getWarning() == 9999 ? "- -" :
								String.valueOf(airQuality.getWarning()));

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 2: {
						infoViewHolder.titleView.setText(getString(R.string.wind_level));
						infoViewHolder.introView.setText(weather == null ? "- -" : String.valueOf(weather.getWindLevel()));

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 3: {
						infoViewHolder.titleView.setText(getString(R.string.wind_direction));
						infoViewHolder.introView.setText(weather == null ? "- -" :  weather.getWind());

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 4: {
						infoViewHolder.titleView.setText(getString(R.string.tvoc));
						// Grades the reading with inclusive bounds: 0 to 1 best, 2 to 4 good, 5 to
						// 7 normal, above 7 bad; a reading of 5 shows as normal.
						infoViewHolder.introView.setText(!clean || airQuality.getCritical() == 9999 ? "- -" : getString(
								R.string.tvoc_value,
								airQuality.getCritical(), airQuality.getCritical() <= 1 ? getString(R.string.best) :
										airQuality.getCritical() <= 4 ? getString(R.string.good) :
												airQuality.getCritical() <= 7 ? getString(R.string.normal) : getString(R.string.bad)));

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 5: {
						infoViewHolder.titleView.setText(getString(R.string.indoor_temperature));
						infoViewHolder.introView.setText(!clean || airQuality.getThreshold() == 9999 ? "- -" :
								getString(R.string.temperature_value, String.valueOf(airQuality.getThreshold())));

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 6: {
						infoViewHolder.titleView.setText(getString(R.string.indoor_humidity));
						infoViewHolder.introView.setText(!clean || airQuality.getCap() == 9999 ? "- -" :
								getString(R.string.percent_value, airQuality.getCap()));

						infoViewHolder.itemView.setOnClickListener(null);
						break;
					}
					case 7: {
						infoViewHolder.titleView.setText(getString(R.string.filter_rest));
						// Checks only for a filter object, not online state: a negative percent
						// shows "- -", 5 or below shows used up, and 30 is formatted with
						// percent_value.
						infoViewHolder.introView.setText(airQuality == null || airQuality.getLifePercent() < 0 ? "- -" :
								airQuality.getLifePercent() <= 5 ?
										getString(R.string.filter_used_up) : getString(R.string.percent_value, airQuality.getLifePercent()));

						// Only the filter cell is clickable; every other case clears the listener
						// so a recycled holder does not keep this one.
						infoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(v.getContext(), DeviceAirCleanRefreshFilterActivity.class);
								v.getContext().startActivity(intent);
							}
						});

						break;
					}
					default: {
						break;
					}
				}
			} else if (holder instanceof IntroViewHolder2) {
				// The intro cell spans both columns like the banner, matching isFullSpan in the
				// decoration.
				StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
						holder.itemView.getLayoutParams();
				layoutParams.setFullSpan(true);
				holder.itemView.setLayoutParams(layoutParams);

				IntroViewHolder2 introViewHolder = (IntroViewHolder2) holder;

				// Counts past the banner and all info cells, so with eight info cells position 9
				// gives index 0, the clothing index.
				int index = position - 1 - mainItems.size();
				switch (index) {
					case 0 : {
						introViewHolder.titleView.setText(R.string.clothing_index);
						introViewHolder.introView.setText(weather == null ? "- -" : weather.getClothPrompt());
						break;
					}
					default: {
						break;
					}
				}
			}
		}

		@NonNull
		@Override
		public RecyclerViewSkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Any view type other than banner or info builds an intro cell.
			switch (viewType) {
				case VIEW_TYPE_BANNER: {
					return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
							R.layout.item_air_cleaner_banner, parent, false));
				}
				case VIEW_TYPE_INFO: {
					return new InfoViewHolder2(LayoutInflater.from(parent.getContext()).inflate(
							R.layout.item_air_cleaner_info, parent, false));
				}
				default: {
					return new IntroViewHolder2(LayoutInflater.from(parent.getContext()).inflate(
							R.layout.item_air_cleaner_intro, parent, false));
				}
			}
		}

		@Override
		public int getItemCount() {
			// The extra 1 is the banner, which is not held in either list.
			return mainItems.size() + 1 + footerItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return VIEW_TYPE_BANNER;
			} else if (position <= mainItems.size()) {
				return VIEW_TYPE_INFO;
			} else {
				return VIEW_TYPE_INTRO;
			}
		}
	}

	/**
	 * Holds the full-width text cell; applySkin sets only text size and colour.
	 */
	private class IntroViewHolder2 extends RecyclerViewSkinViewHolder {

		private TextView titleView;
		private TextView introView;

		public IntroViewHolder2(View itemView) {
			super(itemView);

			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			introView = (TextView) itemView.findViewById(R.id.tv_intro);
		}

		@Override
		protected void applySkin(Context context) {
			ViewStyles.setTextSizeAndColor(titleView, "text_size_label_8", "text_color_label_2");
			ViewStyles.setTextSizeAndColor(introView, "text_size_label_6", "text_color_label_3");
		}
	}

	/**
	 * Holds one half-width title and value cell; applySkin uses a larger value style than the
	 * intro cell.
	 */
	private class InfoViewHolder2 extends RecyclerViewSkinViewHolder {

		private TextView titleView;
		private TextView introView;

		public InfoViewHolder2(View itemView) {
			super(itemView);

			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			introView = (TextView) itemView.findViewById(R.id.tv_intro);
		}

		@Override
		protected void applySkin(Context context) {
			ViewStyles.setTextSizeAndColor(titleView, "text_size_label_8", "text_color_label_2");
			ViewStyles.setTextSizeAndColor(introView, "text_size_label_2", "text_color_label_1");
		}
	}

	private class BannerViewHolder extends RecyclerViewSkinViewHolder {

		private ImageView leftIcon;
		private ImageView rightIcon;
		private ImageView weatherIcon;
		private TextView temperatureText;
		private TextView temperatureRangeText;
		private TextView weatherText;

		public BannerViewHolder(View itemView) {
			super(itemView);

			leftIcon = (ImageView) itemView.findViewById(R.id.iv_left);
			rightIcon = (ImageView) itemView.findViewById(R.id.iv_right);
			weatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather);
			temperatureText = (TextView) itemView.findViewById(R.id.tv_temperature);
			temperatureRangeText = (TextView) itemView.findViewById(R.id.tv_temperature_range);
			weatherText = (TextView) itemView.findViewById(R.id.tv_weather);
		}

		/**
		 * Branches are tested top to bottom and the first keyword found in the text wins, so a
		 * text holding both a cloud and a rain keyword gets the cloudy icon.
		 */
		private void setWeatherIcon(Context context, String weather) {
			if (weather == null) {
				weather = "";
			}

			if (weather.contains(getString(R.string.weather_sunshine))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_sunny");
			} else if (weather.contains(getString(R.string.weather_cloudy))
					|| weather.contains(getString(R.string.weather_overcast))
					|| weather.contains(getString(R.string.weather_cloudy_at_night))
					|| weather.contains(getString(R.string.weather_partly_cloudy))
					|| weather.contains(getString(R.string.weather_cloud))
					|| weather.contains(getString(R.string.weather_clear_and_cloudy_at_night))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_cloudy");
			} else if (weather.contains(getString(R.string.weather_heavy_rain))
					|| weather.contains(getString(R.string.weather_light_rain))
					|| weather.contains(getString(R.string.weather_rain_clip_hail))
					|| weather.contains(getString(R.string.weather_rain_shower))
					|| weather.contains(getString(R.string.weather_sleet))
					|| weather.contains(getString(R.string.weather_thunder_shower))
					|| weather.contains(getString(R.string.weather_rain))
					|| weather.contains(getString(R.string.weather_light_rain_breeze))
					|| weather.contains(getString(R.string.weather_rain_with_heavy_wind))
					|| weather.contains(getString(R.string.weather_rain_with_typhoon))
					|| weather.contains(getString(R.string.weather_rain_and_wind))
					|| weather.contains(getString(R.string.weather_cloudy_with_heavy_rain))
					|| weather.contains(getString(R.string.weather_larger_than_heavy_rain))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_rain");
			} else if (weather.contains(getString(R.string.weather_heavy_snow))
					|| weather.contains(getString(R.string.weather_scouther_spit))
					|| weather.contains(getString(R.string.weather_sleet))
					|| weather.contains(getString(R.string.weather_snow))
					|| weather.contains(getString(R.string.weather_blizzard))
					|| weather.contains(getString(R.string.weather_lightsnow))
					|| weather.contains(getString(R.string.weather_moderatesnow))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_snow");
			} else if (weather.contains(getString(R.string.weather_haze))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_haze");
			} else if (weather.contains(getString(R.string.weather_no_persistent_wind))
					|| weather.contains(getString(R.string.weather_gale))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_wind");
			} else if (weather.contains(getString(R.string.weather_fog))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_fog");
			} else if (weather.contains(getString(R.string.weather_sandstorm))) {
				ViewStyles.loadImageInto(context, weatherIcon, "weather_sandstom");
			} else {
				// Any text with no known keyword, including an empty one, gets the sunny icon.
				ViewStyles.loadImageInto(context, weatherIcon, "weather_sunny");
			}
		}

		@Override
		protected void applySkin(Context context) {
			ViewStyles.loadImageInto(context, leftIcon, "ic_air_quality_left_blue");
			ViewStyles.loadImageInto(context, rightIcon, "ic_air_quality_right_blue");
			ViewStyles.setTextSizeAndColor(temperatureText, "text_size_label_2", "text_color_label_2");
			ViewStyles.setTextSizeAndColor(temperatureRangeText, "text_size_label_2", "text_color_label_1");
		}
	}

	/**
	 * Gives half-width info cells outer and bottom spacing and draws a vertical bar to the right
	 * of each left-column cell; full-width rows get no offsets and no bar.
	 */
	private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
		private int spanCount;
		private int edgeSpacing;
		private int bottomSpacing;
		private int dividerInset;

		private GridSpacingDecoration(int spanCount, int edgeSpacing, int dividerInset) {
			this.spanCount = spanCount;
			this.edgeSpacing = edgeSpacing;
			// Bottom spacing reuses the edge spacing value, so rows are spaced as far apart as the
			// outer margins.
			this.bottomSpacing = edgeSpacing;
			this.dividerInset = dividerInset;
		}

		/**
		 * Returns -1 for any view that is not an info cell, which makes both getItemOffsets and
		 * onDraw skip it.
		 */
		private int getColumnIndex(RecyclerView parent, View view) {
			int position = parent.getChildAdapterPosition(view);

			int columnIndex = -1;

			int viewType = parent.getAdapter().getItemViewType(position);
			if (viewType == AirCleanAdapter.VIEW_TYPE_INFO) {
				// The loop runs down to position 0 and keeps the last match, so the column is
				// counted from the banner at 0: position 3 gives (3 - 0 - 1) % 2 = 0, the left
				// column.
				for (int previous = position - 1; previous >= 0; --previous) {
					if (parent.getAdapter().getItemViewType(previous) == viewType - 1) {
						columnIndex = (position - previous - 1) % spanCount;
					}
				}
			}

			return columnIndex;
		}

		private boolean isFullSpan(RecyclerView parent, View view) {
			int position = parent.getChildAdapterPosition(view);
			RecyclerView.Adapter<?> adapter = parent.getAdapter();

			// Also rejects a view with no adapter position (-1), such as one being removed, before
			// asking for its type.
			return adapter != null
					&& position >= 0 && position < adapter.getItemCount()
					&& (adapter.getItemViewType(position) == AirCleanAdapter.VIEW_TYPE_BANNER
					|| adapter.getItemViewType(position) == AirCleanAdapter.VIEW_TYPE_INTRO);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (isFullSpan(parent, view)) {
				outRect.set(0, 0, 0, 0);
			} else {
				int column = getColumnIndex(parent, view);
				// A negative column leaves outRect as passed in.
				if (column >= 0) {
					int dividerSize = getResources().getDimensionPixelSize(R.dimen.divider);

					// The left column gets the edge spacing outside and half a divider inside, the
					// right column the reverse, so the two halves add up to one divider width
					// between them.
					outRect.set(column == 0 ? edgeSpacing : dividerSize / 2, 0,
							column == spanCount - 1 ? edgeSpacing : dividerSize / 2, bottomSpacing);
				}
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			int childCount = parent.getChildCount();

			// The paint is made each draw so a skin change to color_line_5 shows on the next
			// frame.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(AppController.getInstance().getSkinController().getColor("color_line_5"));
			paint.setStyle(Paint.Style.FILL);

			for (int i = 0; i < childCount; ++i) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

				int left = child.getRight() + params.rightMargin;
				int top = child.getTop() + params.topMargin;
				int bottom = child.getBottom() + params.bottomMargin;
				// Centres a bar dividerInset tall: a 100 px child with a 40 px inset value gives
				// 30 px on each side and a 40 px bar.
				int inset = (bottom - top - dividerInset) / 2;

				int column = getColumnIndex(parent, child);
				// The last column gets no bar, so a bar appears only between the two columns,
				// never at the right edge.
				if (column >= 0 && column != spanCount - 1) {
					c.drawRect(left, top + inset, left + getResources().getDimensionPixelSize(R.dimen.divider),
							bottom - inset, paint);
				}
			}
		}
	}
}
