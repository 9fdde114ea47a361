package com.britezo.ovia.model;

import com.britezo.ovia.domain.network.update.UpdatableBuilder;
import com.britezo.ovia.network.update.Updatable;

import java.util.HashMap;
import java.util.Map;

/**
 * Written for the build from its callers (the older health care provider screens): saves the doctor
 * (property 217: 1 name, 2 state, 3 email, 4 phone), the hospital id (225, -1 when none) and, for the
 * id 1 that stands for a hospital typed by hand, the hospital name (226).
 */
public class DoctorProviderHospitalUpdate implements Updatable {

    private final String name;
    private final String state;
    private final String email;
    private final String phone;
    private final Integer hospitalId;
    private final String hospitalName;

    public DoctorProviderHospitalUpdate(String name, String state, String email, String phone,
                                        Integer hospitalId, String hospitalName) {
        this.name = name;
        this.state = state;
        this.email = email;
        this.phone = phone;
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
    }

    @Override
    public String toJson() {
        Map<String, String> doctor = new HashMap<>();
        doctor.put("1", name);
        doctor.put("2", state);
        doctor.put("3", email);
        doctor.put("4", phone);
        int id = hospitalId != null && hospitalId > 0 ? hospitalId : -1;
        UpdatableBuilder.Builder builder = new UpdatableBuilder.Builder()
                .addTimestampMappedProperty("217", doctor, false)
                .addBasicTimestampProperty("225", id, false);
        if (id == 1 && hospitalName != null && !hospitalName.isEmpty()) {
            builder.addBasicTimestampProperty("226", hospitalName, false);
        }
        return builder.build(true).toJson();
    }
}
