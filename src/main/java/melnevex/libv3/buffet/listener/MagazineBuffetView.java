/*
 * Actions a magazine buffet screen offers for one MagazineInfo item: preview, sample reading and
 * playback, toggling library and series, and opening content. BuffetListenerHolder keeps the
 * current implementation.
 */
package melnevex.libv3.buffet.listener;

import android.widget.BaseAdapter;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.service.session.ServiceObserveManager;

public interface MagazineBuffetView {
    void onShowItem(int contentType, String code, MagazineInfo magazineInfo);

    void preview(MagazineInfo magazineInfo);

    void readSample(MagazineInfo magazineInfo, int position);

    void toggleLibrary(MagazineInfo magazineInfo, int contentType, boolean checkPermission);

    void playSample(MagazineInfo info, BaseAdapter adapter);

    void listen(MagazineInfo info, Runnable runnable);

    void observeService(ServiceObserveManager manager, String userId);

    boolean stopSample();

    void refresh();

    boolean isSeriesEnabled(MagazineInfo info);

    boolean isInLibrary(MagazineInfo info, int position);

    void readNow(MagazineInfo info, int contentType);

    void toggleSeries(MagazineInfo info, int position);
}
