/*
 * Runs one practice session. It loads the question list, tracks which question is shown and what
 * was picked, checks each submission against the decoded standard answer, and counts right and
 * wrong attempts while a timer runs. Local functions inside QuestionScreen change this Compose
 * state, and every move to another question clears the multi-choice set and then calls
 * loadCurrentState, so any answer already saved for that question appears. The list is also kept
 * in SubjectViewModel.currentPracticeQuestions, so a rebuilt screen reuses the same sampled order.
 * Settings are read from Prefs on entry and written back the moment they change.
 */
package com.lornera.stardrivebook.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.lornera.stardrivebook.data.db.DatabaseManager
import com.lornera.stardrivebook.data.model.PracticeMode
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.AnswerState
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.ui.navigation.QUESTION_ROUTE
import com.lornera.stardrivebook.service.PracticeProgress
import com.lornera.stardrivebook.service.PracticeProgressStats
import com.lornera.stardrivebook.service.TopicService
import com.lornera.stardrivebook.ui.theme.Primary as ColorPrimary
import com.lornera.stardrivebook.ui.theme.TextPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.util.EventBus
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * practiceType is passed to loadQuestions, modeOf, questionLimitFor and the archive key. catType
 * and catValue reach loadQuestions and also split the archive key for "category" sessions.
 * catTitle is the route's title of that category and is not shown here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuestionScreen(
    navController: NavController,
    practiceType: String,
    subjectType: Int,
    catType: String = "",
    catValue: String = "",
    catTitle: String = ""
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // 题目列表
    val questionsState = remember { mutableStateOf<List<TopicForm>>(emptyList()) }
    var questions by questionsState
    var loading by remember { mutableStateOf(true) }
    // 答题状态
    val currentIndexState = rememberSaveable { mutableIntStateOf(0) }
    var currentIndex by currentIndexState
    val correctCountState = rememberSaveable { mutableIntStateOf(0) }
    var correctCount by correctCountState
    val wrongCountState = rememberSaveable { mutableIntStateOf(0) }
    var wrongCount by wrongCountState
    val elapsedSecondsState = rememberSaveable { mutableIntStateOf(0) }
    var elapsedSeconds by elapsedSecondsState
    // 首次加载后置为 true；重建时复用已加载的题目
    var initialized by rememberSaveable { mutableStateOf(false) }
    // Holds the single-choice pick while answering. After a submit it holds the final answer
    // string, including the joined multi-choice letters.
    val selectedAnswerState = remember { mutableStateOf("") }
    var selectedAnswer by selectedAnswerState
    val showResultState = remember { mutableStateOf(false) }
    var showResult by showResultState
    val isCorrectState = remember { mutableStateOf(false) }
    var isCorrect by isCorrectState
    // Multi-choice picks are kept as a set and only turned into a string on submit, so the order
    // of taps does not matter.
    val multiSelectedState = remember { mutableStateOf<MutableSet<String>>(mutableSetOf()) }
    var multiSelected by multiSelectedState
    val answerModeState = remember { mutableStateOf(true) }
    // 整场练习结束的标记，供事件处理中的重新开始复位
    val sessionEndedState = remember { mutableStateOf(false) }
    var showQuestionList by remember { mutableStateOf(false) }
    val collectedState = remember { mutableStateOf(false) }
    var collected by collectedState

    // 续答状态
    var showContinueDialog by remember { mutableStateOf(false) }
    // Keeps the saved index found at load time until the user picks continue or restart in the
    // dialog.
    var pendingContinueIndex by remember { mutableIntStateOf(0) }
    var showSettingsDialog by remember { mutableStateOf(false) }

    // 设置
    val autoNextState = remember { mutableStateOf(Prefs.getBoolean("setting_auto_next", false)) }
    var autoNext by autoNextState
    var fontScale by remember { mutableStateOf(Prefs.getInt("setting_font_scale", 50)) }
    var themeName by remember { mutableStateOf(Prefs.getString("setting_theme", "standard")) }

    // 主题配色
    val isNight = themeName == "night"
    val isEye = themeName == "eye"
    // Only "eye" and "night" get their own colors; any other theme name, including "standard",
    // uses the else branch.
    val pageBg = when {
        isEye -> Color(0xFFF8F4E3)
        isNight -> Color(0xFF1C1C1E)
        else -> Color.White
    }
    val cardBg = when {
        isEye -> Color(0xFFFFFDF3)
        isNight -> Color(0xFF2C2C2E)
        else -> Color.White
    }
    val panelBg = when {
        isEye -> Color(0xFFF0EBD8)
        isNight -> Color(0xFF3A3A3C)
        else -> Color(0xFFF7F8FA)
    }
    // Text and divider colors only tell night apart from the rest, so "eye" uses the same text
    // colors as the standard theme.
    val mainTextC = Color(if (isNight) 0xFFE5E5EA else 0xFF1A1A1A)
    val subTextC = Color(if (isNight) 0xFF9A9AA0 else 0xFF666666)
    val hintTextC = Color(if (isNight) 0xFF8E8E93 else 0xFF999999)
    val dividerC = if (isNight) Color(0xFF3A3A3C) else Color(0xFFEEEEEE)
    val gridBg = if (isNight) Color(0xFF3A3A3C) else Color(0xFFF0F0F0)

    val sheetState = rememberBottomSheetScaffoldState()

    // 专项练习按 practiceType/catType/catValue 区分存档（章节 "1" 与题型 1 不共用）
    val uniqueKey = if (practiceType == "category") "$practiceType/$catType/$catValue" else practiceType
    val stateKeyValue = AnswerStateManager.generatePracticeStateKey(uniqueKey, subjectType)

    // 读取当前题目已保存的作答
    fun loadCurrentState() {
        // getOrNull returns without touching any state when the index is outside the list, for
        // example while the list is still empty.
        val q = questions.getOrNull(currentIndex) ?: return
        val saved = q.getAnswer(modeOf(practiceType))
        selectedAnswer = saved
        // A non-empty saved answer counts as answered: the result shows at once and isCorrect is
        // worked out again, while correctCount and wrongCount stay unchanged.
        showResult = saved.isNotEmpty()
        isCorrect = saved.isNotEmpty() && saved == q.decodedStandardAnswer()
        collected = false
    }

    fun continuePractice() {
        // Moves to the index found by checkContinuePractice. The counts and the timer keep their
        // current values.
        currentIndex = pendingContinueIndex
        showContinueDialog = false
        loadCurrentState()
    }

    fun restartPractice() {
        // Resets the position, the counts and the timer, but saved answers stay on the questions.
        // A question answered before still opens with its result showing.
        currentIndex = 0
        correctCount = 0
        wrongCount = 0
        elapsedSeconds = 0
        multiSelected = mutableSetOf()
        showContinueDialog = false
        loadCurrentState()
    }

    fun submitAnswer() {
        // Stops a second submit on the same question, and also stops a submit on a question that
        // opened with a saved answer, so each question is counted at most once per visit.
        if (showResult) return
        val q = questions[currentIndex]
        // topicType 3 is the multi-choice type, the same test used for isMulti. Picks {"C", "A"}
        // are sorted and joined into "AC" before comparing.
        if (q.topicType == 3) selectedAnswer = multiSelected.sorted().joinToString("")
        // Scores, records the answer (TopicService and the question), saves the snapshot and the
        // progress, and advances on a correct answer when auto-next is on.
        submitAnswer(practiceType, subjectType, coroutineScope, selectedAnswerState, questionsState, currentIndexState,
            isCorrectState, showResultState, correctCountState, wrongCountState, stateKeyValue, elapsedSecondsState,
            uniqueKey, autoNextState, answerModeState, multiSelectedState, collectedState)
    }

    // 交卷：模拟考试去成绩页，其余去练习结果页
    fun handIn() = exitToResult(navController, practiceType, subjectType, questionsState, answerModeState, stateKeyValue,
        currentIndexState, selectedAnswerState, showResultState, isCorrectState, correctCountState, wrongCountState,
        elapsedSecondsState, uniqueKey)

    BackHandler {
        // Leaves the screen directly. Nothing is saved here; the list is stored by the
        // DisposableEffect below.
        navController.popBackStack()
    }

    // 加载题目
    LaunchedEffect(Unit) {
        // Any needed import runs on the IO dispatcher before questions are loaded.
        if (!DatabaseManager.isImportReady()) {
            withContext(Dispatchers.IO) { DatabaseManager.awaitImport(context) }
        }
        // The saveable flag is true only when this composition restored saved state. That path
        // skips the continue dialog and reuses the shared list, so the order and the sampled
        // subset stay the same.
        if (initialized) {
            // 重建：优先复用 ViewModel 中的题目
            if (SubjectViewModel.currentPracticeQuestions.isNotEmpty()) {
                questions = SubjectViewModel.currentPracticeQuestions
            } else {
                val loaded = loadQuestions(practiceType, subjectType, catType, catValue)
                val maxQ = questionLimitFor(practiceType)
                // The fallback reload samples at random: for example, 120 loaded with a limit of
                // 50 gives 50 shuffled questions. A limit of 0 or less keeps them all.
                questions = if (maxQ > 0 && loaded.size > maxQ) loaded.shuffled().take(maxQ) else loaded
                SubjectViewModel.currentPracticeQuestions = questions
            }
            loading = false
            loadCurrentState()
        } else {
            initialized = true
            val loaded = loadQuestions(practiceType, subjectType, catType, catValue)
            // 模拟考试和错题练习借用顺序练习的作答列：开场不带入旧作答，题目都可重新作答
            if (practiceType == "simulation" || practiceType == "wrong") loaded.forEach { it.setAnswer(modeOf(practiceType), "") }
            val maxQ = questionLimitFor(practiceType)
            // On a first load, answered questions come first in their loaded order, followed by
            // the unanswered ones shuffled. For example, 100 loaded, 30 answered and a limit of 50
            // gives those 30 plus 20 random unanswered ones.
            questions = if (maxQ > 0 && loaded.size > maxQ) {
                val mode = modeOf(practiceType)
                val answered = loaded.filter { it.getAnswer(mode).isNotEmpty() }
                val unanswered = loaded.filter { it.getAnswer(mode).isEmpty() }
                (answered + unanswered.shuffled()).take(maxQ)
            } else {
                loaded
            }
            SubjectViewModel.currentPracticeQuestions = questions
            loading = false
            if (questions.isNotEmpty()) {
                // 有未完成的进度时询问是否继续
                val savedIndex = AnswerStateManager.checkContinuePractice(stateKeyValue)
                // Only an index from 1 up to size minus 1 offers to continue. A null or 0 index,
                // or one past the end of a now shorter list, starts at question 0.
                if (savedIndex != null && savedIndex > 0 && savedIndex < questions.size) {
                    pendingContinueIndex = savedIndex
                    showContinueDialog = true
                } else {
                    currentIndex = 0
                    loadCurrentState()
                }
            }
        }
    }

    // 计时器（每秒 +1）
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it starts once and is not restarted by recomposition. It stops only
        // when the screen leaves composition, and it keeps counting while dialogs are open.
        while (true) {
            delay(1000)
            elapsedSeconds++
        }
    }

    // On leaving, writes the current list back to the shared holder so a rebuilt screen can reuse
    // it.
    DisposableEffect(Unit) {
        onDispose {
            SubjectViewModel.currentPracticeQuestions = questions
        }
    }

    // 答题卡跳题与重新开始事件，只在本页显示期间有效。collectedState takes the last slot that
    // loadCurrentState fills.
    DisposableEffect(Unit) {
        registerPracticeEvents(questionsState, answerModeState, stateKeyValue, currentIndexState, selectedAnswerState,
            showResultState, isCorrectState, correctCountState, wrongCountState, elapsedSecondsState, multiSelectedState,
            practiceType, collectedState, subjectType, uniqueKey, catType, catValue, sessionEndedState)
    }

    // Returns early, so nothing below composes, including the continue dialog, until loading has
    // finished.
    if (loading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Color(0xFF5E3EED))
        }
        return
    }

    if (questions.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("暂无题目", color = TextSecondary, fontSize = 16.sp)
                Spacer(modifier = Modifier.height(12.dp))
                Button(onClick = { navController.popBackStack() }) { Text("返回") }
            }
        }
        return
    }

    // Read again on every recomposition, so changing currentIndex swaps the question, its options
    // and its standard answer together.
    val form = questions[currentIndex]
    val isMulti = form.topicType == 3

    // Type 1 questions take their options from judgeOptions; every other type uses decodedOptions.
    val options = if (form.topicType == 1) form.judgeOptions() else form.decodedOptions()
    val isLast = currentIndex == questions.size - 1
    val standardAnswer = form.decodedStandardAnswer()
    val isSimulation = practiceType == "simulation"
    // 125 seconds shows as "02:05". Minutes are not capped, so 3600 seconds shows as "60:00".
    val timer = "%02d:%02d".format(elapsedSeconds / 60, elapsedSeconds % 60)
    val mode = modeOf(practiceType)

    // The lambdas are passed by position in this order: back, jump to index, option tap, submit,
    // next, hand-in, settings.
    ConsoleQuestionUi(
        form, options, questions, currentIndex,
        mode, selectedAnswer, showResult,
        isSimulation, timer,
        { navController.popBackStack() },
        { index: Int ->
            currentIndex = index
            multiSelected = mutableSetOf()
            loadCurrentState()
        },
        { opt: String ->
            // For multi-choice, a tap adds the option or removes it if already picked, and the
            // picks show as "A,C". For single choice, the new option replaces the old one.
            onAnswerToggled(isMulti, multiSelectedState, selectedAnswerState, opt)
        },
        { submitAnswer() },
        {
            // Next on the last question hands in instead of wrapping around.
            if (currentIndex < questions.size - 1) {
                currentIndex++
                multiSelected = mutableSetOf()
                loadCurrentState()
            } else {
                handIn()
            }
        },
        { handIn() },
        { showSettingsDialog = true }
    )

    // 续答弹框
    if (showContinueDialog) {
        // The saved index is zero-based, so it is shown plus one. Dismissing by tapping outside
        // only hides the dialog; it calls neither continuePractice nor restartPractice.
        AlertDialog(
            onDismissRequest = { showContinueDialog = false },
            confirmButton = {
                TextButton(onClick = { continuePractice() }) { Text("继续") }
            },
            dismissButton = {
                TextButton(onClick = { restartPractice() }) { Text("重新开始") }
            },
            title = { Text("提示") },
            text = { Text("检测到您上次练习到第${pendingContinueIndex + 1}题，是否继续上次的练习？") }
        )
    }

    // 题目列表弹框
    if (showQuestionList) {
        AlertDialog(
            onDismissRequest = { showQuestionList = false },
            confirmButton = { TextButton(onClick = { showQuestionList = false }) { Text("关闭") } },
            title = { Text("题目列表") },
            text = {
                LazyColumn(modifier = Modifier.height(400.dp)) {
                    // Shows one-based numbers. Tapping one jumps to that question with the usual
                    // reset and load, then closes the list.
                    items(questions.indices.toList()) { i ->
                        Text("${i + 1}",
                            modifier = Modifier.fillMaxWidth().background(gridBg).clickable {
                                currentIndex = i
                                multiSelected = mutableSetOf()
                                loadCurrentState()
                                showQuestionList = false
                            })
                    }
                }
            }
        )
    }

    // 设置弹框（标题+关闭、自动跳转开关、字号滑块、主题三选）
    if (showSettingsDialog) {
        // Turning off the platform default width lets the box below take 86% of the screen width.
        Dialog(
            onDismissRequest = { showSettingsDialog = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.86f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(cardBg)
            ) {
                Column(modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("设置", modifier = Modifier.weight(1f), color = mainTextC, fontSize = 18.sp,
                            fontWeight = FontWeight.Bold)
                        Text("×", color = hintTextC, fontSize = 24.sp, textAlign = TextAlign.Center,
                            modifier = Modifier.size(36.dp).clickable { showSettingsDialog = false })
                    }
                    Spacer(modifier = Modifier.height(18.dp))
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("答对自动跳转下一题", modifier = Modifier.weight(1f), color = mainTextC, fontSize = 15.sp)
                        // Each toggle updates local state and Prefs at once, so submitAnswer sees
                        // the new value on the next correct answer.
                        Switch(checked = autoNext, onCheckedChange = {
                            autoNext = it; Prefs.putBoolean("setting_auto_next", it)
                        }, colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White, checkedTrackColor = Color(0xFF5E3EED)))
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("字号调节", color = mainTextC, fontSize = 15.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("A", color = hintTextC, fontSize = 12.sp)
                        // The float is cut to an integer from 0 to 100, and Prefs is written on
                        // every drag step. The default is 50.
                        Slider(value = fontScale.toFloat(), onValueChange = {
                            fontScale = it.toInt(); Prefs.putInt("setting_font_scale", fontScale)
                        }, valueRange = 0f..100f,
                            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                            colors = SliderDefaults.colors(thumbColor = Color(0xFF5E3EED),
                                activeTrackColor = Color(0xFF5E3EED)))
                        Text("A", color = hintTextC, fontSize = 18.sp)
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text("主题选择", color = mainTextC, fontSize = 15.sp)
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Setting themeName recomposes the screen, so the page colors worked out
                        // at the top change at once, and the choice is also stored in Prefs.
                        ThemeChip("标准", "standard", themeName, { themeName = it
                            Prefs.putString("setting_theme", it) }, Modifier.weight(1f))
                        Spacer(modifier = Modifier.width(10.dp))
                        ThemeChip("护眼", "eye", themeName, { themeName = it
                            Prefs.putString("setting_theme", it) }, Modifier.weight(1f))
                        Spacer(modifier = Modifier.width(10.dp))
                        ThemeChip("夜间", "night", themeName, { themeName = it
                            Prefs.putString("setting_theme", it) }, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Highlighted when value equals current. A tap passes this chip's value to onPick.
 */
@Composable
private fun ThemeChip(label: String, value: String, current: String,
                      onPick: (String) -> Unit, modifier: Modifier = Modifier) {
    val sel = value == current
    Box(
        modifier = modifier.height(46.dp).clip(RoundedCornerShape(12.dp))
            .background(if (sel) ColorPrimary else
                Color(0xFFE8F2EE))
            .clickable { onPick(value) },
        contentAlignment = Alignment.Center
    ) {
        Text(label, fontSize = 15.sp, color = if (sel) Color.White else
            TextPrimary)
    }
}

// 四套主题（标准/护眼/夜间/桌面）的背景+正文文字色
data class ThemePalette(val bg: Color, val text: Color)
/**
 * Names other than "eye", "night" and "desktop", including "standard", get the else palette.
 */
fun themePalette(name: String): ThemePalette = when (name) {
    "eye" -> ThemePalette(Color(0xFFC3DCB5), Color(0xFF3F493F))
    "night" -> ThemePalette(Color(0xFF3D3D3F), Color(0xFFAAAAAA))
    "desktop" -> ThemePalette(Color(0xFFE9ECEF), Color(0xFF212529))
    else -> ThemePalette(Color(0xFFFAFCFB), Color(0xFF3C3C3C))
}

/*
 * Maps a practice-type string to the question list, practice mode and screen title used for a
 * practice session. loadQuestions sends each type to a SubjectViewModel or TopicService query, or
 * to a local helper: byType filters the ordered bank by topic type, datedSlice picks a window that
 * stays fixed for a calendar day, and secrecyPart splits the secrecy bank into three volumes.
 * Unknown types fall back to the ordered bank, ORDER mode and a generic title. The helpers keep no
 * state, and the day-based sets depend only on the device calendar.
 */
/** Loads the question list for a practice type. */
private fun loadQuestions(practiceType: String, subjectType: Int, catType: String = "", catValue: String = ""): List<TopicForm> {
    // The capped lists use take, so they return fewer than 20 when the bank is smaller. "undone"
    // keeps ordered-bank questions with an empty ORDER answer. Under "category", catValue is a
    // chapter name or a numeric topic type, and a non-numeric type becomes 0.
    return when (practiceType) {
        "single" -> byType(subjectType, 2, 20)
        "multi" -> byType(subjectType, 3, 20)
        "judge" -> byType(subjectType, 1, 20)
        "image" -> SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicImg.isNotEmpty() }.take(20)
        "high" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "high")
        "fallibility" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "fallibility")
        "sprint" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "sprint")
        "choice" -> SubjectViewModel.selectChoice500TopicLists(subjectType, "choice")
        "random" -> SubjectViewModel.selectSprintTopicLists(subjectType)
        "secrecy" -> SubjectViewModel.selectSecrecyTopicLists(subjectType)
        "secrecy_a", "secrecy_b", "secrecy_c" -> secrecyPart(subjectType, practiceType)
        "undone" -> SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.getAnswer(PracticeMode.ORDER).isEmpty() }
        "daily" -> datedSlice(subjectType, 10, false)
        "random20" -> datedSlice(subjectType, 20, true)
        "case20" -> datedSlice(subjectType, 20, false)
        "simulation" -> SubjectViewModel.getExamTopics(subjectType)
        "category" -> when (catType) {
            "chapter" -> TopicService.getTopicsByChapter(subjectType, catValue)
            "type" -> TopicService.getTopicsByType(subjectType, catValue.toIntOrNull() ?: 0)
            else -> SubjectViewModel.getOrderPracticeTopics(subjectType)
        }
        "collect" -> SubjectViewModel.getAllCollectedTopics()
        "wrong" -> SubjectViewModel.getAllWrongPracticeTopics()
        else -> SubjectViewModel.getOrderPracticeTopics(subjectType) // "order" and default
    }
}

/**
 * "random" shares SPRINT, "choice" shares HIGH, and every secrecy volume shares SECRECY. Daily,
 * simulation, collect, wrong and unknown types all fall through to ORDER.
 */
internal fun modeOf(practiceType: String): PracticeMode = when (practiceType) {
    "high" -> PracticeMode.HIGH
    "fallibility" -> PracticeMode.FALLIBILITY
    "sprint" -> PracticeMode.SPRINT
    "secrecy", "secrecy_a", "secrecy_b", "secrecy_c" -> PracticeMode.SECRECY
    "category" -> PracticeMode.CATEGORY
    "random" -> PracticeMode.SPRINT
    "choice" -> PracticeMode.HIGH
    else -> PracticeMode.ORDER
}

/** Question cap per practice type. */
private fun questionLimitFor(practiceType: String): Int = when (practiceType) {
    "high", "choice" -> 300
    "fallibility", "sprint" -> 100
    "secrecy_a", "secrecy_b", "secrecy_c", "undone", "category", "order" -> -1
    "daily" -> 10
    "random20", "case20" -> 20
    "single", "multi", "judge", "image" -> 20
    else -> 100
}

/**
 * Unmatched types get the generic title 练习.
 */
internal fun titleOf(practiceType: String): String = when (practiceType) {
    "high" -> "高频易错"; "fallibility" -> "易错练习"; "sprint" -> "冲刺练习"; "choice" -> "精选500题"
    "secrecy" -> "考前密卷"; "secrecy_a" -> "套卷甲"; "secrecy_b" -> "套卷乙"; "secrecy_c" -> "套卷丙"
    "category" -> "分类练习"; "random" -> "随机练习"; "case20" -> "案例二十题"
    "single" -> "单选题"; "multi" -> "多选题"; "judge" -> "判断题"; "image" -> "图题"
    "daily" -> "今日十题"; "random20" -> "随机二十题"; "simulation" -> "模拟考试"
    "order" -> "顺序练习"; "undone" -> "未做题"; "wrong" -> "错题练习"; "collect" -> "收藏练习"
    else -> "练习"
}

/** First [n] questions of a topic type (1 判断 / 2 单选 / 3 多选), preserving order. */
private fun byType(subjectType: Int, topicType: Int, n: Int): List<TopicForm> =
    SubjectViewModel.getOrderPracticeTopics(subjectType).filter { it.topicType == topicType }.take(n)

/** Deterministic per-calendar-day index (same set for the whole day). */
private fun dayIndex(): Int {
    val c = Calendar.getInstance()
    // Day of year never exceeds 366, so multiplying the year by 400 keeps each date distinct. For
    // example, day 45 of 2024 gives 809645.
    return c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR)
}

/**
 * A calendar-day-scoped slice of the bank: the same set for the whole day (seeded by the
 * date), rotating to a different slice each day.
 */
private fun datedSlice(subjectType: Int, n: Int, shuffle: Boolean): List<TopicForm> {
    val bank = SubjectViewModel.getOrderPracticeTopics(subjectType)
    // Returning early avoids a modulo by zero in the index maths below.
    if (bank.isEmpty()) return emptyList()
    val day = dayIndex()
    // Seeding with the day index gives the same shuffle on every call during that day.
    val ordered = if (shuffle) bank.shuffled(Random(day)) else bank
    // Successive days move the start by n. With 50 questions and n = 10, day 809645 starts at 0
    // and the next day starts at 10.
    val start = (day * n) % ordered.size
    // Indexes wrap around, so when n exceeds the bank size, questions repeat.
    return List(n) { ordered[(start + it) % ordered.size] }
}

/** A third of the 考前密卷 bank — 套卷甲/乙/丙 are three deterministic volumes. */
private fun secrecyPart(subjectType: Int, practiceType: String): List<TopicForm> {
    val full = SubjectViewModel.selectSecrecyTopicLists(subjectType)
    if (full.isEmpty()) return full
    // With 10 questions, third is 3. Volume a gets 0–2, b gets 3–5, and c gets 6–9, because c
    // keeps the remainder. The floor of 1 keeps small banks from yielding empty volumes.
    val third = (full.size / 3).coerceAtLeast(1)
    // For a bank of 2, b and c both become the last question. For a bank of 1, every volume is
    // that single question.
    return when (practiceType) {
        "secrecy_a" -> full.take(third)
        "secrecy_b" -> full.drop(third).take(third).ifEmpty { full }
        else -> full.drop(third * 2).ifEmpty { full.takeLast(third.coerceAtMost(full.size)) }
    }
}

/*
 * Drives one practice session's question flow by reading and writing Compose state holders passed
 * in from the caller, since none of these functions keep state of their own. Answering goes
 * through submitAnswer, which scores the current TopicForm, records the answer through
 * TopicService and on the question object, then snapshots the screen with AnswerStateManager and
 * saves totals, which also emits a progress event. Moving between questions first saves the
 * snapshot when answer mode is on, then changes currentIndex, clears the per-question fields and
 * rebuilds them from the new question through loadCurrentState. Leaving goes either straight back
 * or to the result route, whose path carries the totals.
 */
// Reading and writing the question screen's state holders, saving and loading answers and
// progress, submitting an answer, and moving between questions or to the result screen.

private fun readQuestions(state: MutableState<List<TopicForm>>): List<TopicForm> {
    return state.value
}

/**
 * Like every reader and writer here, this only passes through to the holder's value; the
 * MutableIntState variants use intValue, which reads the primitive without boxing.
 */
private fun readLoading(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCurrentIndex(state: MutableIntState): Int {
    return state.intValue
}

private fun writeCurrentIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readCorrectCount(state: MutableIntState): Int {
    return state.intValue
}

private fun writeCorrectCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readWrongCount(state: MutableIntState): Int {
    return state.intValue
}

private fun writeWrongCount(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun readElapsedSeconds(state: MutableIntState): Int {
    return state.intValue
}

private fun readSubmitting(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSelectedAnswer(state: MutableState<String>): String {
    return state.value
}

private fun writeSelectedAnswer(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readShowResult(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeShowResult(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readIsCorrect(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeIsCorrect(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the holder's own set rather than a copy, so the clear() calls in the navigation
 * functions empty it in place without assigning a new value to the state.
 */
private fun readMultiSelected(state: MutableState<MutableSet<String>>): MutableSet<String> {
    return state.value
}

private fun readAnswerMode(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAnswerMode(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAllDone(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAllDone(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readCollected(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeCollected(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSkipped(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeSkipped(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readSkippedCount(state: MutableIntState): Int {
    return state.intValue
}

private fun readBookmarked(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeBookmarked(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAutoAdvance(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeAutoAdvance(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAttempts(state: MutableState<Int>): Int {
    return state.value
}

private fun writeAttempts(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readDraftAnswer(state: MutableState<String>): String {
    return state.value
}

/**
 * Rebuilds the per-question fields from the question at currentIndex, which must lie within the
 * list or the lookup throws. A stored answer for the practice mode means the question was already
 * answered, so it is shown with its result, and correctness is recomputed from the question rather
 * than read from a saved flag. With no stored answer isCorrect is left as it was and is only
 * hidden because showResult turns false. The multi-select set is not touched here, so callers
 * clear it themselves.
 */
private fun loadCurrentState(practiceType: String, questions: MutableState<List<TopicForm>>, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, collected: MutableState<Boolean>) {
    if (readQuestions(questions).isEmpty()) return
    val q = readQuestions(questions)[readCurrentIndex(currentIndex)]
    val mode = modeOf(practiceType)
    val answer = q.getAnswer(mode)
    if (answer.isNotEmpty()) {
        writeSelectedAnswer(selectedAnswer, answer)
        writeShowResult(showResult, true)
        writeIsCorrect(isCorrect, q.isCorrectAnswer(answer))
    } else {
        writeSelectedAnswer(selectedAnswer, "")
        writeShowResult(showResult, false)
    }
    // Collected only when isCollect equals 1; any other value shows as not collected.
    writeCollected(collected, q.isCollect == 1)
}

/**
 * Snapshots the session under stateKey: position, current answer and its result, both counters and
 * elapsed time. The navigation functions call this only in answer mode, while submitAnswer always
 * calls it.
 */
private fun saveCurrentState(stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState) {
    AnswerStateManager.saveAnswerState(
        stateKey,
        AnswerState(
            readCurrentIndex(currentIndex),
            readSelectedAnswer(selectedAnswer),
            readShowResult(showResult),
            readShowResult(showResult),
            readIsCorrect(isCorrect),
            readCorrectCount(correctCount),
            readWrongCount(wrongCount),
            readElapsedSeconds(elapsedSeconds)
        )
    )
}

/**
 * Saves totals under a key built from mode and subjectType, then announces them on the EventBus
 * with the answered count. Accuracy is a whole percentage truncated by integer division: 2 correct
 * and 1 wrong gives 2 * 100 / 3 = 66, and with nothing answered it is 0 instead of a division by
 * zero. totalQuestions is the size of the loaded list.
 */
private fun saveProgress(mode: String, subjectType: Int, practiceType: String, correctCount: MutableIntState, wrongCount: MutableIntState, questions: MutableState<List<TopicForm>>) {
    val key = AnswerStateManager.generatePracticeProgressKey(mode, subjectType)
    val answeredCount: Int = readCorrectCount(correctCount) + readWrongCount(wrongCount)
    AnswerStateManager.savePracticeProgress(
        key = key,
        progress = PracticeProgress(
            correctCount = readCorrectCount(correctCount),
            wrongCount = readWrongCount(wrongCount),
            stats = PracticeProgressStats(
                totalQuestions = readQuestions(questions).size,
                answeredQuestions = answeredCount,
                correctAnswers = readCorrectCount(correctCount),
                wrongAnswers = readWrongCount(wrongCount),
                accuracy = if (answeredCount > 0) readCorrectCount(correctCount) * 100 / answeredCount else 0
            )
        )
    )
    EventBus.emit("practice_progress_updated", mapOf(
        "subjectType" to subjectType,
        "practiceType" to practiceType,
        "answeredCount" to answeredCount
    ))
}

/**
 * Does nothing when no answer is selected or no questions are loaded. The counters are bumped
 * before saveCurrentState and saveProgress run, so both the snapshot and the saved totals already
 * include this answer.
 */
private fun submitAnswer(practiceType: String, subjectType: Int, scope: CoroutineScope, selectedAnswer: MutableState<String>, questions: MutableState<List<TopicForm>>, currentIndex: MutableIntState, isCorrect: MutableState<Boolean>, showResult: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, stateKey: String, elapsedSeconds: MutableIntState, progressMode: String, autoAdvance: MutableState<Boolean>, answerMode: MutableState<Boolean>, multiSelected: MutableState<MutableSet<String>>, collected: MutableState<Boolean>) {
    if (readSelectedAnswer(selectedAnswer).isEmpty() || readQuestions(questions).isEmpty()) return
    val q = readQuestions(questions)[readCurrentIndex(currentIndex)]
    val correct = q.isCorrectAnswer(readSelectedAnswer(selectedAnswer))

    writeIsCorrect(isCorrect, correct)
    writeShowResult(showResult, true)
    if (correct) {
        writeCorrectCount(correctCount, readCorrectCount(correctCount) + 1)
    } else {
        writeWrongCount(wrongCount, readWrongCount(wrongCount) + 1)
    }

    TopicService.submitAnswer(q.id, modeOf(practiceType), readSelectedAnswer(selectedAnswer))
    // Storing the answer on the in-memory question is what lets loadCurrentState show it as
    // answered when the user later returns to this question.
    q.setAnswer(modeOf(practiceType), readSelectedAnswer(selectedAnswer))

    // 秘卷刷题时，直接调用 updateSecrecyStats
    if (practiceType == "secrecy") {
        SubjectViewModel.updateSecrecyStats(
            subjectType = subjectType,
            topicId = q.id,
            userAnswer = readSelectedAnswer(selectedAnswer),
            isCorrect = correct
        )
    }

    saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)

    // Auto-advance needs a correct answer, the option switched on, and a next question: with 10
    // questions, index 8 gives 8 < 9 and advances, index 9 does not. A wrong answer always stays
    // on screen.
    val canAuto = correct && readAutoAdvance(autoAdvance) && readCurrentIndex(currentIndex) < readQuestions(questions).size - 1
    if (canAuto) {
        // The 500 ms delay leaves the result visible before the move; currentIndex is read after
        // the delay, so the step is taken from whatever index it holds at that moment.
        scope.launch {
            delay(500)
            if (readAnswerMode(answerMode)) {
                // Saves again only in answer mode, matching the manual navigation functions,
                // before the forward step that mirrors goToNext.
                saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
            }
            writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) + 1)
            writeSelectedAnswer(selectedAnswer, "")
            readMultiSelected(multiSelected).clear()
            writeShowResult(showResult, false)
            loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
        }
    }
}

/**
 * With no questions it just pops back. Otherwise it saves the snapshot in answer mode and always
 * saves progress before navigating, so the stored totals match what the result screen receives.
 * The route carries practice type, subject, total, correct, wrong and elapsed seconds as path
 * segments, and popUpTo with inclusive removes the question screen from the back stack, so back
 * from the result does not return to it.
 */
private fun exitToResult(navController: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, progressMode: String) {
    if (readQuestions(questions).isEmpty()) { navController.popBackStack(); return }
    if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)
    navController.navigate(resultRoute(practiceType, subjectType, readQuestions(questions).size, readCorrectCount(correctCount), readWrongCount(wrongCount), readElapsedSeconds(elapsedSeconds))) {
        popUpTo(QUESTION_ROUTE) { inclusive = true }
    }
}

/**
 * Simulation exams go to exam_result with score = correct * 100 / total and the time in whole
 * minutes; every other practice goes to practice_result with the time in seconds.
 */
private fun resultRoute(practiceType: String, subjectType: Int, total: Int, correct: Int, wrong: Int, seconds: Int): String =
    if (practiceType == "simulation") {
        "exam_result/$subjectType/${if (total > 0) correct * 100 / total else 0}/$total/$correct/$wrong/${seconds / 60}"
    } else {
        "practice_result/$practiceType/$subjectType/$total/$correct/$wrong/$seconds"
    }

private fun popOrExitToResult(navController: NavController, correctCount: MutableIntState, wrongCount: MutableIntState, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, elapsedSeconds: MutableIntState, progressMode: String) {
    // With nothing answered, leaving just pops back without saving progress or showing a result;
    // one or more answers of either kind go through exitToResult.
    if (readCorrectCount(correctCount) + readWrongCount(wrongCount) == 0) navController.popBackStack() else exitToResult(navController, practiceType, subjectType, questions, answerMode, stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds, progressMode)
}

/**
 * isLast comes from the caller rather than being computed from the list. On the last question the
 * result screen opens only in answer mode; outside it the snapshot step is skipped as well, so
 * nothing happens and the index stays put.
 */
private fun goToNext(navController: NavController, practiceType: String, subjectType: Int, answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, progressMode: String, questions: MutableState<List<TopicForm>>, multiSelected: MutableState<MutableSet<String>>, collected: MutableState<Boolean>, isLast: Boolean) {
    if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    if (isLast && readAnswerMode(answerMode)) {
        saveProgress(progressMode, subjectType, practiceType, correctCount, wrongCount, questions)
        navController.navigate(resultRoute(practiceType, subjectType, readQuestions(questions).size, readCorrectCount(correctCount), readWrongCount(wrongCount), readElapsedSeconds(elapsedSeconds))) {
            popUpTo(QUESTION_ROUTE) { inclusive = true }
        }
    } else if (!isLast) {
        // The answer and result are reset and the multi-select set emptied before
        // loadCurrentState, because loadCurrentState never touches that set and returns early on
        // an empty list.
        writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) + 1)
        writeSelectedAnswer(selectedAnswer, "")
        readMultiSelected(multiSelected).clear()
        writeShowResult(showResult, false)
        loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
    }
}

/**
 * Does nothing on the first question. Otherwise it mirrors goToNext's forward step with the index
 * minus one: snapshot in answer mode, reset of the per-question fields, then a reload that shows
 * the earlier question's stored answer if it has one.
 */
private fun goToPrev(currentIndex: MutableIntState, answerMode: MutableState<Boolean>, stateKey: String, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState, multiSelected: MutableState<MutableSet<String>>, practiceType: String, questions: MutableState<List<TopicForm>>, collected: MutableState<Boolean>) {
    if (readCurrentIndex(currentIndex) > 0) {
        if (readAnswerMode(answerMode)) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
        writeCurrentIndex(currentIndex, readCurrentIndex(currentIndex) - 1)
        writeSelectedAnswer(selectedAnswer, "")
        readMultiSelected(multiSelected).clear()
        writeShowResult(showResult, false)
        loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
    }
}

/*
 * Helpers for the practice screen that keep a question session in Compose MutableState holders
 * passed by reference, so every helper changes the same index, answer, score and timer values the
 * screen reads. Moving to another question, whether by back, an answer-card pick or a jump event,
 * follows one order: save the current question with saveCurrentState only when answerMode is set,
 * move currentIndex, reset the per-question input, then call loadCurrentState. Restart wipes
 * stored answers and progress before it reloads the questions, while continue restores the saved
 * index and scores. Next and submit both go through goToNext and differ only in its final flag.
 * Event-bus listeners live only as long as the DisposableEffect that registers them.
 */
/** 重新开始练习：清除答题/进度并回到第一题 */
private fun restartPractice(
    subjectType: Int, practiceType: String, stateKey: String, progressMode: String,
    catType: String, catValue: String,
    questions: MutableState<List<TopicForm>>,
    currentIndex: MutableIntState, selectedAnswer: MutableState<String>,
    multiSelected: MutableState<MutableSet<String>>,
    showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>,
    correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState,
    sessionEnded: MutableState<Boolean>, collected: MutableState<Boolean>
) {
    // Stored answers and progress are wiped first, so the reload below starts from empty saved
    // state. clearAllQuestionStates gets the size of the old question list, because
    // questions.value is not replaced until the step after the reload.
    TopicService.clearPracticeAnswers(subjectType, modeOf(practiceType))
    AnswerStateManager.clearAllQuestionStates(stateKey, questions.value.size)
    val progressKey = AnswerStateManager.generatePracticeProgressKey(progressMode, subjectType)
    AnswerStateManager.savePracticeProgress(progressKey, PracticeProgress())

    // 重新加载题目
    val reloaded = loadQuestions(practiceType, subjectType, catType, catValue)
    // When the limit is positive and more questions came back than it allows, a random subset is
    // kept. For example, a limit of 100 with 1,300 reloaded keeps 100 shuffled questions. A limit
    // of 0 or less, or only 80 reloaded, keeps the list as loaded and in order.
    val limit = questionLimitFor(practiceType)
    questions.value = if (limit > 0 && reloaded.size > limit) reloaded.shuffled().take(limit) else reloaded
    // Publishes the new list to SubjectViewModel so other readers of the current practice
    // questions see this session's set.
    SubjectViewModel.setCurrentPracticeQuestions(questions.value)

    // Resets every per-session counter and input to a first-question state, then loadCurrentState
    // fills in any saved state for question 0.
    currentIndex.intValue = 0; selectedAnswer.value = ""; multiSelected.value.clear()
    showResult.value = false; isCorrect.value = false
    correctCount.intValue = 0; wrongCount.intValue = 0; elapsedSeconds.intValue = 0
    sessionEnded.value = false
    loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
}

/** 继续答题：恢复保存的题号与成绩 */
private fun continuePractice(
    progressMode: String, subjectType: Int, savedIndex: MutableIntState, questions: MutableState<List<TopicForm>>,
    currentIndex: MutableIntState, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState,
    sessionEnded: MutableState<Boolean>, practiceType: String, selectedAnswer: MutableState<String>,
    showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>, collected: MutableState<Boolean>
) {
    val idx = savedIndex.intValue
    // Clamps a saved index that no longer fits the list. A saved index of 25 with 20 questions
    // resumes at 19.
    currentIndex.intValue = idx.coerceIn(0, questions.value.size - 1)
    val progressKey = AnswerStateManager.generatePracticeProgressKey(progressMode, subjectType)
    // Scores and time are restored only when saved progress exists for this practice and subject.
    // Otherwise the counters keep their current values.
    AnswerStateManager.loadPracticeProgress(progressKey)?.let { p ->
        correctCount.intValue = p.correctCount; wrongCount.intValue = p.wrongCount
        elapsedSeconds.intValue = p.totalTimeSpent.toInt()
    }
    sessionEnded.value = false
    loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
}

/** 注册答题页事件监听器（返回 DisposableEffect 需要的清理函数） */
private fun DisposableEffectScope.registerPracticeEvents(
    questions: MutableState<List<TopicForm>>, answerMode: MutableState<Boolean>, stateKey: String,
    currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>,
    isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState,
    elapsedSeconds: MutableIntState, multiSelected: MutableState<MutableSet<String>>, practiceType: String,
    collected: MutableState<Boolean>, subjectType: Int, progressMode: String, catType: String,
    catValue: String, sessionEnded: MutableState<Boolean>
): DisposableEffectResult {
    // Accepts only an Int payload that is a valid index of a non-empty list. Any other data,
    // including null, is ignored.
    val jumpHandler: (Any?) -> Unit = { data ->
        val idx = data as? Int
        if (idx != null && questions.value.isNotEmpty() && idx in questions.value.indices) {
            // The save runs before currentIndex changes, so the stored state belongs to the
            // question being left and not the one being opened.
            if (answerMode.value) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
            currentIndex.intValue = idx; selectedAnswer.value = ""; multiSelected.value.clear(); showResult.value = false
            loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
        }
    }
    // 重新开始练习事件监听
    val restartHandler: (Any?) -> Unit = {
        restartPractice(subjectType, practiceType, stateKey, progressMode, catType, catValue,
            questions, currentIndex, selectedAnswer, multiSelected, showResult, isCorrect,
            correctCount, wrongCount, elapsedSeconds, sessionEnded, collected)
    }
    // The handlers are held in vals so that the same instances can be passed to EventBus.off when
    // the effect is disposed.
    EventBus.on("jump_to_question", jumpHandler)
    EventBus.on("restart_practice", restartHandler)
    // Unregistering on dispose stops old handlers from changing this screen's state after it
    // leaves composition.
    return onDispose {
        EventBus.off("jump_to_question", jumpHandler)
        EventBus.off("restart_practice", restartHandler)
    }
}

/** 返回键处理 */
private fun onBackPressed(
    controller: NavController, answerMode: MutableState<Boolean>, stateKey: String,
    currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>,
    isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState
) {
    // Only unsaved changes are written before the back stack is popped.
    if (answerMode.value) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    controller.popBackStack()
}

/** 答题卡选题处理 */
private fun onQuestionSelected(
    answerMode: MutableState<Boolean>, stateKey: String, currentIndex: MutableIntState,
    selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>, isCorrect: MutableState<Boolean>,
    correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState,
    multiSelected: MutableState<MutableSet<String>>, practiceType: String, questions: MutableState<List<TopicForm>>,
    collected: MutableState<Boolean>, index: Int
) {
    // Uses the same save-then-move order as the jump handler, here for taps on the answer card.
    if (answerMode.value) saveCurrentState(stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds)
    currentIndex.intValue = index; selectedAnswer.value = ""; multiSelected.value.clear(); showResult.value = false
    loadCurrentState(practiceType, questions, currentIndex, selectedAnswer, showResult, isCorrect, collected)
}

/** 答案选项变化处理（单选/多选） */
private fun onAnswerToggled(isMultiSelect: Boolean, multiSelected: MutableState<MutableSet<String>>, selectedAnswer: MutableState<String>, label: String) {
    // Multi-select toggles the label in the set and rebuilds the answer as a sorted comma list.
    // Tapping C then A gives "A,C", and tapping A again gives "C". Single select replaces the
    // answer with the tapped label.
    if (isMultiSelect) {
        if (multiSelected.value.contains(label)) multiSelected.value.remove(label) else multiSelected.value.add(label)
        selectedAnswer.value = multiSelected.value.sorted().joinToString(",")
    } else selectedAnswer.value = label
}

/** 下一题处理 */
private fun onNextPressed(
    controller: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>,
    stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>,
    isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState,
    progressMode: String, multiSelected: MutableState<MutableSet<String>>, sessionEnded: MutableState<Boolean>, collected: MutableState<Boolean>
) = goToNext(controller, practiceType, subjectType, sessionEnded, stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds, progressMode, questions, multiSelected, collected, false)

/** 提交答案处理 */
private fun onAnswerSubmitted(
    controller: NavController, practiceType: String, subjectType: Int, questions: MutableState<List<TopicForm>>,
    stateKey: String, currentIndex: MutableIntState, selectedAnswer: MutableState<String>, showResult: MutableState<Boolean>,
    isCorrect: MutableState<Boolean>, correctCount: MutableIntState, wrongCount: MutableIntState, elapsedSeconds: MutableIntState,
    progressMode: String, multiSelected: MutableState<MutableSet<String>>, sessionEnded: MutableState<Boolean>, collected: MutableState<Boolean>
) = goToNext(controller, practiceType, subjectType, sessionEnded, stateKey, currentIndex, selectedAnswer, showResult, isCorrect, correctCount, wrongCount, elapsedSeconds, progressMode, questions, multiSelected, collected, true)
