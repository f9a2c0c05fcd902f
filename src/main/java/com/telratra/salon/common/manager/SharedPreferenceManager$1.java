package com.telratra.salon.common.manager;

import com.google.a.c.a_2;
import com.telratra.salon.common.entity.ExpertEntity;

import java.util.List;

/**
 * Its superclass type argument List<ExpertEntity> is the type getAllExpert passes as listType.
 */
final class SharedPreferenceManager$1 extends a_2<List<ExpertEntity>> {
}
