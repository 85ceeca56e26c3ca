package zalvotia.net.modulebroadcastscale.Adapter;

import zalvotia.net.modulebroadcastscale.Bean.HistoryTypeBean;

/**
 * Taps on the history type cards, and the card whose values the detail row shows.
 */
public interface OnItemClickListener {
    void onItemClick(int position, String type, long date);

    void onSelectData(HistoryTypeBean historyTypeBean);
}
