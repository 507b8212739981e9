/*
 * Holds notification counts per category under fixed JSON keys for Gson, with a separate total in
 * notifyAll. No Room mapping is declared on it.
 */
package com.lanmedex.followapp_core.model

import com.google.gson.annotations.SerializedName

class UserAllNotify(
    @SerializedName("NotifyAbsence")
    var notifyAbsence: Int,
    @SerializedName("NotifyExam")
    var notifyExam: Int,
    @SerializedName("NotifyLate")
    var notifyLate: Int,
    @SerializedName("NotifyQuiz")
    var notifyQuiz: Int,
    @SerializedName("NotifyAdvice")
    var notifyAdvice: Int,
    @SerializedName("NotifyMassage")
    var notifyMassage: Int,
    @SerializedName("NotifyAll")
    var notifyAll: Int
)
