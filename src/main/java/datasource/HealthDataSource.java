package datasource;

import com.britezo.layoutapi.domain.model.DynamicData;

import io.reactivex.Observable;

/**
 * A source of the native health screens (the same paths as api.HealthApi): each call emits the
 * screen's data, or completes without one when this source has none.
 */
public interface HealthDataSource {

    Observable<DynamicData> getAssessmentData();

    Observable<DynamicData> getProgramDetail(int programId);

    Observable<DynamicData> getHealth();

    Observable<DynamicData> getAbout();
}
