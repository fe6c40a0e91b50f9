/*
 * Shows the bus lines that serve one stop. onCreate reads the stop id, name and ARS id from the
 * launching Intent, shows the name and ARS id, and calls loadBusStopDetail, which sends them
 * through Retrofit together with the language. A successful non-empty body is parsed by
 * BusStopDetailParser into BusStopDetailData and handed to BusStopAdapter; an empty, unparsable or
 * zero-count result shows the empty view instead. The adapter draws each busList entry as one of
 * three row layouts, chosen by its header flag and type code. On a network failure a dialog offers
 * to close the screen or to send a clone of the same call again.
 */
package com.calvirio.eng.Ui.KoreaMap;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scottyab.rootbeer.RootBeer;
import com.calvirio.eng.Network.Response.BusStopDetailData;
import com.calvirio.eng.R;
import com.calvirio.eng.Ui.Common.BaseActivity;
import com.calvirio.eng.Ui.Base.TopBar;
import com.calvirio.eng.Utils.DateUtils;
import com.calvirio.eng.Utils.DeviceUtils;
import app.support.DialogUtils;
import com.calvirio.eng.api.RequestHelper;
import com.calvirio.eng.api.service.ApiClient;

import okhttp3.ResponseBody;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusStopDetail extends BaseActivity {

  private TopBar topBar;
  private TextView stationText, arsText;
  private RecyclerView recyclerView;
  private View emptyView;
  /**
   * Created and attached in onCreate before the request starts, so the response callback always
   * has an adapter to hand data to.
   */
  private BusStopAdapter adapter;

  /**
   * Turns a type code from the response into a localized label for header rows; a code not listed
   * here, such as "7", yields an empty string and so a blank title. The type must not be null,
   * because a switch on a null String throws NullPointerException.
   */
  private String getBusTypeName(String type) {

    switch (type) {
      case "1":
        return getResources().getString(R.string.bus_general);
      case "2":
        return getResources().getString(R.string.bus_seat);
      case "3":
        return getResources().getString(R.string.bus_village);
      case "20":
        return getResources().getString(R.string.bus_rural_bus);
      case "4":
        return getResources().getString(R.string.bus_direct_seat);
      case "5":
        return getResources().getString(R.string.bus_airport);
      case "11":
        return getResources().getString(R.string.bus_trunk);
      case "6":
        return getResources().getString(R.string.bus_trunk_express);
      case "10":
        return getResources().getString(R.string.bus_outer_daejeon);
      case "12":
        return getResources().getString(R.string.bus_tranch);
      case "13":
        return getResources().getString(R.string.bus_circulation);
      case "14":
        return getResources().getString(R.string.bus_wide_area);
      case "15":
        return getResources().getString(R.string.bus_express_bus);
      case "21":
        return getResources().getString(R.string.bus_intercity_jeju);
      case "22":
        return getResources().getString(R.string.bus_intercity_gyeonggido);
      case "26":
        return getResources().getString(R.string.bus_expresst_runk);
      default:
        return "";
    }
  }

  private void onBackClicked(View v) {
    finish();
  }

  /**
   * The loading view is shown here and hidden by both callbacks. The map is passed to
   * RequestHelper.prepareParams before the call is built, so whatever that helper puts into the
   * map is sent with the request.
   */
  private void loadBusStopDetail(String stationId, String stationName, String arsId) {
    loadingView.show();
    Map<String, String> map = new LinkedHashMap<>();
    map.put("stationId", stationId);
    map.put("stationName", stationName);
    map.put("arsId", arsId);
    // The language value comes from a string resource, so the server is asked for the locale that
    // the app's resources resolved to.
    map.put("lang", getResources().getString(R.string.language));
    RequestHelper.prepareParams(this, map);
    Call<ResponseBody> call = ApiClient.getInstance().getBusStopDetail(map);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingView.hide();
        if (response.isSuccessful()) {
          try {
            // An OkHttp body can be read only once, so the whole text is read here and then used
            // for both the emptiness check and the parsing.
            String string = response.body().string();
            if (!TextUtils.isEmpty(string)) {
              // A malformed body makes the JSONObject constructor throw, and the catch below turns
              // that into the empty view.
              BusStopDetailData data = BusStopDetailParser.parse(stationName, new JSONObject(string));
              // A null result and a count of zero are both treated as a stop with no lines.
              if (data != null && data.count > 0) {
                emptyView.setVisibility(View.GONE);
                adapter.setData(data);
              } else {
                emptyView.setVisibility(View.VISIBLE);
              }
            } else {
              emptyView.setVisibility(View.VISIBLE);
            }
          } catch (Exception ex) {
            // This catches IOException from reading the body, JSONException and anything thrown by
            // the parser, so any bad response ends in the empty view rather than a crash.
            emptyView.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // On failure the empty view stays visible behind the dialog until a retry brings lines.
        emptyView.setVisibility(View.VISIBLE);
        loadingView.hide();
        Activity activity = BusStopDetail.this;
        // The left button closes the screen and the right button sends the request again; the
        // title is left blank.
        DialogUtils.showConfirmDialog(activity,
                "",
                activity.getString(R.string.network_error),
                getString(R.string.finish),
                getString(R.string.retry),
                () -> finishScreen(),
                () -> retryRequest(call));

      }

      // Calls finish() on the enclosing activity, because the callback object has no finish method
      // of its own.
      private void finishScreen() {
        finish();
      }

      // A Retrofit Call can be executed only once, so a clone is sent. Reusing this same callback
      // means a second failure shows the dialog again, and the user can retry as often as they
      // like.
      private void retryRequest(Call<ResponseBody> c) {
        loadingView.show();
        c.clone().enqueue(this);
      }
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_busstop_detail);

    topBar = findViewById(R.id.topbar);
    topBar.setTitle(getString(R.string.bus));
    topBar.setTopbarMode(1);
    topBar.setOnTopBarListener(v -> onBackClicked(v));
    stationText = findViewById(R.id.tv_bus_station);
    arsText = findViewById(R.id.tv_bus_ars);
    // A missing extra comes back as null and is passed on unchanged to the text views and to the
    // request map.
    String stationId = getIntent().getStringExtra("stationId");
    String stationName = getIntent().getStringExtra("stationName");
    String arsId = getIntent().getStringExtra("arsId");
    recyclerView = findViewById(R.id.list);
    emptyView = findViewById(R.id.empty);
    adapter = new BusStopAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    stationText.setText(stationName);
    arsText.setText(arsId);
    // Runs last because the callback writes to emptyView and adapter, and both must be assigned
    // first.
    loadBusStopDetail(stationId, stationName, arsId);
  }

  @Override
  protected void onResume() {
    // Runs on every resume, not just on the first start, so the message appears again each time
    // the user comes back; super.onResume follows the checks.
    if (new RootBeer(this).isRooted()) {
      DialogUtils.showMessage(this, R.string.rooted_message);
    } else if (DeviceUtils.isEmulator()) {
      DialogUtils.showMessage(this, R.string.emulator_message);
    }
    super.onResume();
  }

  /**
   * Holds all three layouts of one row. Every bind makes exactly one of them visible and hides the
   * other two, so a row recycled from another mode shows nothing stale.
   */
  public class BusStopViewHolder extends RecyclerView.ViewHolder {
    View layoutMode1, layoutMode2, layoutMode3;

    TextView stopNameText, stopIdText, titleText, busNoText, busTimeText, busStartText, busEndText;
    View strokeView;

    public BusStopViewHolder(@NonNull View itemView) {
      super(itemView);
      layoutMode1 = itemView.findViewById(R.id.layout_mode_1);
      layoutMode2 = itemView.findViewById(R.id.layout_mode_2);
      layoutMode3 = itemView.findViewById(R.id.layout_mode_3);
      stopNameText = itemView.findViewById(R.id.tv_bus_stop_name);
      stopIdText = itemView.findViewById(R.id.tv_bus_stop_id);
      titleText = itemView.findViewById(R.id.title);
      busNoText = itemView.findViewById(R.id.tv_bus_no);
      busTimeText = itemView.findViewById(R.id.tv_bus_time);
      busStartText = itemView.findViewById(R.id.tv_bus_start);
      busEndText = itemView.findViewById(R.id.tv_bus_end);
      strokeView = itemView.findViewById(R.id.img_stroke);
    }
  }

  class BusStopAdapter extends RecyclerView.Adapter<BusStopViewHolder> {
    /**
     * Replaced as a whole by setData; the adapter never changes the list in place.
     */
    BusStopDetailData data = new BusStopDetailData();

    @Override
    public void onBindViewHolder(@NonNull BusStopViewHolder holder, int position) {
      // 화면을 분기한다.
      // 1. 엘리멘트가 header 일경우
      if (data.busList.get(position).isHeader) {
        // The connecting stroke is hidden on both kinds of header and shown on every bus line row.
        holder.strokeView.setVisibility(View.GONE);
        // 1.1 엘리멘트가 type -1 인경우는 첫번째 화면
        if ("-1".equals(data.busList.get(position).type)) {
          holder.layoutMode1.setVisibility(View.VISIBLE);
          holder.layoutMode2.setVisibility(View.GONE);
          holder.layoutMode3.setVisibility(View.GONE);
          holder.stopNameText.setText(data.stationName);
          holder.stopIdText.setText(data.arsId);
          // 1.2 엘리멘트가 type -1 아닌경우는 두번째 화면
        } else {
          holder.layoutMode1.setVisibility(View.GONE);
          holder.layoutMode2.setVisibility(View.VISIBLE);
          holder.layoutMode3.setVisibility(View.GONE);
          holder.titleText.setText(getBusTypeName(data.busList.get(position).type));
        }
        // 2. 엘리멘트가 header 아닌경우 세번째 화면
      } else {
        holder.strokeView.setVisibility(View.VISIBLE);
        holder.layoutMode1.setVisibility(View.GONE);
        holder.layoutMode2.setVisibility(View.GONE);
        holder.layoutMode3.setVisibility(View.VISIBLE);
        // The type code picks the colour of the bus number, which is wrapped in a font tag and
        // rendered through DateUtils.toHtml. Code "20" has a header label in getBusTypeName but no
        // case here, so its numbers fall to the default branch and appear as plain text.
        switch (data.busList.get(position).type) {
          case "1":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#00203f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "2":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#00203f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "3":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#059a1d'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "4":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "5":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "6":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "10":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#2b402f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "11":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#00203f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "12":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#01642d'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "13":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#ffd800'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "14":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "15":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "21":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#2b402f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "22":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#2b402f'>" + data.busList.get(position).busNo + "</font>"));
            break;
          case "26":
            holder.busNoText.setText(DateUtils.toHtml("<font color='#e00c0b'>" + data.busList.get(position).busNo + "</font>"));
            break;
          default:
            holder.busNoText.setText(String.valueOf(data.busList.get(position).busNo));
            break;
        }
        // For example, a first time of "05:30" and a last time of "23:00" give "(05:30 ~ 23:00)".
        holder.busTimeText.setText(String.format("(%s ~ %s)", data.busList.get(position).busFirstTime, data.busList.get(position).busLastTime));
        // The start and end points are filled into the format strings from resources, so their
        // wording and placeholders must match the single argument passed.
        holder.busStartText.setText(String.format(getString(R.string.bus_start), data.busList.get(position).busStartPoint));
        holder.busEndText.setText(String.format(getString(R.string.bus_end), data.busList.get(position).busEndPoint));
        // Both branches set the stroke background, so a recycled row never keeps the solid colour
        // or the dashed drawable from the line it showed before; the last line of a group gets the
        // solid colour.
        if (data.busList.get(position).isLast) {
          holder.strokeView.setBackgroundColor(Color.parseColor("#6F6F6F"));
        } else {
          holder.strokeView.setBackgroundResource(R.drawable.and_dashed);
        }
      }
    }

    @NonNull
    @Override
    public BusStopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches the row itself and would fail if the
      // view already had a parent.
      return new BusStopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.busstop_detail_row, parent, false));
    }

    /**
     * The whole data set is swapped and every visible row is redrawn, since notifyDataSetChanged
     * gives RecyclerView no detail about which rows changed.
     */
    public void setData(BusStopDetailData newData) {
      data = newData;
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      // Counts header rows as well as bus rows, because both live in busList.
      return data.busList.size();
    }
  }
}
