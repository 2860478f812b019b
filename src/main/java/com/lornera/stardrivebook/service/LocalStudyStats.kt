/*
 * Derives a pass-progress percentage from local practice data and saved preferences.
 * Ordered-practice completion of subjects 1 and 4 and a mock-exam weight are combined with a
 * capped bonus, and the total is clamped to 0–100.
 */
package com.lornera.stardrivebook.service

import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.util.Prefs

object LocalStudyStats {

    fun answeredRatio(subject: Int): Float {
        val total = TopicService.topicDao.findBySubjectType(subject)
        if (total.isEmpty()) return 0f
        // A topic counts as done once it has any ORDER-mode answer. An empty subject returns 0
        // before the division.
        val done = total.count { it.getAnswer(PracticeMode.ORDER).isNotEmpty() }
        return done.toFloat() / total.size
    }

    fun wrongCount(): Int = TopicService.topicDao.getWrongQuestionStats(null).totalWrongQuestions

    fun mockPassWeight(): Float {
        val pr = Prefs.getInt("mock_avg_last3", 0)
        // A mock average of 90 or more counts as full weight
        return if (pr >= 90) 1.0f else (pr / 90.0f)
    }

    fun passProgressPercent(): Int {
        val k1 = answeredRatio(1) * 0.4f
        val k2 = answeredRatio(4) * 0.3f
        val k3 = mockPassWeight() * 0.3f
        
        // Five points per done item, capped at 15. For example, subject 1 fully answered and two
        // items done gives 40 + 10 = 50.
        val practiceBonus = (Prefs.getInt("control_todo_done", 0).coerceAtMost(3) * 5)
        val rawScore = (k1 + k2 + k3) * 100 + practiceBonus
        
        return rawScore.toInt().coerceIn(0, 100)
    }
}
