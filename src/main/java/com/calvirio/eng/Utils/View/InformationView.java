/*
 * Fills a titled panel with label and value rows for one content item. setData clears the row
 * container, adds a tappable-link row for each detail info entry, then takes the first intro
 * record and adds labeled rows for the field group chosen by its content type id. Labeled rows get
 * their visible label from the field name table in fieldNameInfos, which setData must assign
 * before any labeled row is added. A row is left out when its value is empty or when its field has
 * no entry in that table.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvirio.eng.Network.Response.ContentDetailData;
import com.calvirio.eng.Network.Response.dao.DetailFieldNameInfoDao;
import com.calvirio.eng.Network.Response.dao.DetailInfoList;
import com.calvirio.eng.Network.Response.dao.DetailIntroList;
import com.calvirio.eng.R;
import com.calvirio.eng.Utils.DateUtils;

import java.util.ArrayList;

public class InformationView extends FrameLayout {

    /**
     * Maps field keys to display titles for the current data; findFieldTitle reads it, so it only
     * holds usable data after setData has assigned it.
     */
    ArrayList<DetailFieldNameInfoDao> fieldNameInfos;

    private TextView  titleView;
    private LinearLayout infoLayout;

    /**
     * The child layout is inflated here, but titleView and infoLayout are looked up only in
     * onFinishInflate, so the view has to be created from an XML layout before setData can use
     * them.
     */
    public InformationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * The title argument is a field key such as "parking", not display text; the visible label is
     * looked up in the field name table.
     */
    private void addLabeledRow(String title, String description) {
        // TextUtils.isEmpty is true for both null and "", so either value adds nothing.
        if (TextUtils.isEmpty(description))
            return;

        // A key with no title in the table is also skipped, so the server's table decides which of
        // the fields passed by setData appear.
        String lable = findFieldTitle(title);
        if (TextUtils.isEmpty(lable))
            return;

        // With no parent passed, the root layout_ attributes of the row layout are not applied at
        // inflation; the row gets layout params when addView attaches it.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.information_row_layout, null);

        // 타이틀 텍스트
        TextView textTitle = row.findViewById(R.id.title);
        textTitle.setText(lable);

        // 내용 텍스트
        TextView textContent = row.findViewById(R.id.description);
        textContent.setText(DateUtils.formatText(description));

        infoLayout.addView(row);
    }

    /**
     * Unlike addLabeledRow, the caller's title is shown as is, with no table lookup.
     */
    private void addLinkRow(String title, String description) {
        if (TextUtils.isEmpty(description))
            return;

        View row = LayoutInflater.from(getContext()).inflate(R.layout.information_row_layout, null);

        // 타이틀 텍스트
        TextView textTitle = row.findViewById(R.id.title);
        textTitle.setText(title);

        // 내용 텍스트
        TextView textContent = row.findViewById(R.id.description);
        // LinkMovementMethod makes any clickable spans in the text respond to taps; without it
        // they would display but not open.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        textContent.setText(DateUtils.formatText(description));

        infoLayout.addView(row);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.information_view_layout, this);
    }

    /**
     * Linear scan that returns the title of the first entry whose fieldName equals the key, or
     * null when none matches; addLabeledRow treats null as "skip this row".
     */
    private String findFieldTitle(String fieldName) {
        for (DetailFieldNameInfoDao fieldNameInfo : fieldNameInfos) {
            if (fieldName.equals(fieldNameInfo.fieldName)) {
                return fieldNameInfo.fieldTitle;
            }
        }

        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView  = findViewById(R.id.title);
        infoLayout = findViewById(R.id.layout_info);
    }

    /**
     * A null argument hides the view and leaves the earlier rows in place; otherwise the view is
     * shown and rebuilt.
     */
    public void setData(ContentDetailData contentDetailData) {
        if (contentDetailData == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        // Clearing first keeps repeated calls from stacking rows from an earlier item.
        infoLayout.removeAllViews();

        // Detail info rows come first, in server list order, labeled by each entry's own name.
        for (DetailInfoList item : contentDetailData.detailInfo.list) {
            addLinkRow(item.infoname, item.infotext);
        }

        // Only the first intro record is used; its content type id picks the field group below.
        DetailIntroList dao = contentDetailData.detailIntro.list.get(0);
        // Must be assigned before the switch, because every addLabeledRow call below looks its
        // label up in this table.
        fieldNameInfos = (ArrayList<DetailFieldNameInfoDao>) contentDetailData.detailFieldNameInfo;

        // Each case adds one content type's fields in display order; an id matching no case
        // reaches default and adds no labeled rows, leaving only the detail info rows.
        switch (dao.contenttypeid) {
            case "76":
                addLabeledRow("accomcount", dao.accomcount);
                addLabeledRow("expagerange", dao.expagerange);
                addLabeledRow("expguide", dao.expguide);
                addLabeledRow("infocenter", dao.infocenter);
                addLabeledRow("opendate", dao.opendate);
                addLabeledRow("parking", dao.parking);
                addLabeledRow("restdate", dao.restdate);
                addLabeledRow("useseason", dao.useseason);
                addLabeledRow("usetime", dao.usetime);
                break;

            // 숙박 타입 데이터
            case "80":
                addLabeledRow("goodstay", dao.goodstay);
                addLabeledRow("benikia", dao.benikia);
                addLabeledRow("hanok", dao.hanok);
                addLabeledRow("infocenterlodging", dao.infocenterlodging);
                addLabeledRow("scalelodging", dao.scalelodging);
                addLabeledRow("accomcountlodging", dao.accomcountlodging);
                addLabeledRow("roomcount", dao.roomcount);
                addLabeledRow("roomtype", dao.roomtype);
                addLabeledRow("checkintime", dao.checkintime);
                addLabeledRow("checkouttime", dao.checkouttime);
                addLabeledRow("chkcooking", dao.chkcooking);
                addLabeledRow("subfacility", dao.subfacility);
                addLabeledRow("foodplace", dao.foodplace);
                addLabeledRow("parkinglodging", dao.parkinglodging);
                addLabeledRow("reservationlodging", dao.reservationlodging);
                addLabeledRow("reservationurl", dao.reservationurl);
                addLabeledRow("pickup", dao.pickup);
                break;

            // 문화시설
            case "78":
                addLabeledRow("infocenterculture", dao.infocenterculture);
                addLabeledRow("scale", dao.scale);
                addLabeledRow("accomcountculture", dao.accomcountculture);
                addLabeledRow("usetimeculture", dao.usetimeculture);
                addLabeledRow("restdateculture", dao.restdateculture);
                addLabeledRow("usefee", dao.usefee);
                addLabeledRow("spendtime", dao.spendtime);
                addLabeledRow("parkingculture", dao.parkingculture);
                addLabeledRow("parkingfee", dao.parkingfee);
                break;

            // 축제
            case "85":
                addLabeledRow("sponsor1", dao.sponsor1);
                addLabeledRow("sponsor1tel", dao.sponsor1tel);
                addLabeledRow("sponsor2", dao.sponsor2);
                addLabeledRow("sponsor2tel", dao.sponsor2tel);
                addLabeledRow("eventstartdate", dao.eventstartdate);
                addLabeledRow("eventenddate", dao.eventenddate);
                addLabeledRow("playtime", dao.playtime);
                addLabeledRow("eventplace", dao.eventplace);
                addLabeledRow("eventhomepage", dao.eventhomepage);
                addLabeledRow("usetimefestival", dao.usetimefestival);
                addLabeledRow("discountinfofestival", dao.discountinfofestival);
                addLabeledRow("spendtimefestival", dao.spendtimefestival);
                addLabeledRow("agelimit", dao.agelimit);
                addLabeledRow("bookingplace", dao.bookingplace);
                addLabeledRow("placeinfo", dao.placeinfo);
                addLabeledRow("subevent", dao.subevent);
                addLabeledRow("program", dao.program);
                break;

            // 레포츠
            case "75":
                addLabeledRow("infocenterleports", dao.infocenterleports);
                addLabeledRow("accomcountleports", dao.accomcountleports);
                addLabeledRow("restdateleports", dao.restdateleports);
                addLabeledRow("openperiod", dao.openperiod);
                addLabeledRow("usetimeleports", dao.usetimeleports);
                addLabeledRow("usefeeleports", dao.usefeeleports);
                addLabeledRow("reservation", dao.reservation);
                addLabeledRow("expagerangeleports", dao.expagerangeleports);
                addLabeledRow("parkingleports", dao.parkingleports);
                addLabeledRow("parkingfeeleports", dao.parkingfeeleports);
                break;

            // 쇼핑
            case "79":
                addLabeledRow("infocentershopping", dao.infocentershopping);
                addLabeledRow("scaleshopping", dao.scaleshopping);
                addLabeledRow("saleitem", dao.saleitem);
                addLabeledRow("fairday", dao.fairday);
                addLabeledRow("opendateshopping", dao.opendateshopping);
                addLabeledRow("opentime", dao.opentime);
                addLabeledRow("restdateshopping", dao.restdateshopping);
                addLabeledRow("shopguide", dao.shopguide);
                addLabeledRow("parkingshopping", dao.parkingshopping);
                addLabeledRow("restroom", dao.restroom);
                break;

            // 음식점
            case "82":
                addLabeledRow("infocenterfood", dao.infocenterfood);
                addLabeledRow("scalefood", dao.scalefood);
                addLabeledRow("seat", dao.seat);
                addLabeledRow("parkingfood", dao.parkingfood);
                addLabeledRow("opendatefood", dao.opendatefood);
                addLabeledRow("opentimefood", dao.opentimefood);
                addLabeledRow("restdatefood", dao.restdatefood);
                addLabeledRow("firstmenu", dao.firstmenu);
                addLabeledRow("treatmenu", dao.treatmenu);
                addLabeledRow("smoking", dao.smoking);
                addLabeledRow("reservationfood", dao.reservationfood);
                break;

            default:
                break;
        }

        // The heading is set on every non-null call, after the rows are built.
        titleView.setText(getResources().getString(R.string.more_information));
    }
}
