/*
 * TopicDao's answer updates use column verbatim as an SQL column name.
 */
package com.lornera.stardrivebook.data.model

/** 练习模式；每种模式在 TopicForm 中有自己的作答列。 */
enum class PracticeMode(val column: String) {
    ORDER("orderAnswer"),
    HIGH("highAnswer"),
    FALLIBILITY("fallibilityAnswer"),
    SPRINT("sprintAnswer"),
    SECRECY("secrecyAnswer"),
    CATEGORY("categoryAnswer"),
}
