package melnevex.libv3.buffet.listener;

import android.widget.BaseAdapter;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.buffet.service.ServiceObserveManager;

/**
 * Implemented by the view that shows buffet magazines. The current instance is kept in
 * BuffetListenerHolder, and several methods take both a MagazineInfo and its list position.
 */
public interface MagazineBuffetView {
    void setMagazineStatus(int position, String issueCode, MagazineInfo magazineInfo);

    void addMagazine(MagazineInfo magazineInfo);

    void updateMagazinePosition(MagazineInfo magazineInfo, int status);

    void updateMagazineState(MagazineInfo magazineInfo, int position, boolean longTap);

    void attachAdapter(MagazineInfo info, BaseAdapter adapter);

    void runOnMagazine(MagazineInfo info, Runnable runnable);

    void observeService(ServiceObserveManager manager, String userId);

    boolean isLoading();

    void refresh();

    boolean canOpenMagazine(MagazineInfo info);

    boolean canAccessMagazine(MagazineInfo info, int position);

    void setMagazineProgress(MagazineInfo info, int progress);

    void removeMagazine(MagazineInfo info, int position);
}
