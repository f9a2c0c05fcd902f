package com.telratra.salon.common.manager;

import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.entity.ExpertEntity;

import java.util.List;

/**
 * Its superclass type argument List<ExpertEntity> is the type getAllExpert passes as listType.
 */
final class SharedPreferenceManager$1 extends TypeToken<List<ExpertEntity>> {
}
