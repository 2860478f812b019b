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
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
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
import com.lornera.stardrivebook.data.model.TopicForm
import com.lornera.stardrivebook.service.AnswerStateManager
import com.lornera.stardrivebook.ui.theme.ColorPrimary
import com.lornera.stardrivebook.ui.theme.TextSecondary
import com.lornera.stardrivebook.util.Prefs
import com.lornera.stardrivebook.viewmodel.SubjectViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * practiceType is passed to loadQuestions, modeOf, questionLimitFor and the archive key. catType
 * and catValue only reach loadQuestions, apart from catValue also splitting the archive key for
 * "category" sessions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuestionScreen(
    navController: NavController,
    practiceType: String,
    subjectType: Int,
    catType: String = "",
    catValue: String = "",
    stateKey: String = ""
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // 题目列表
    var questions by remember { mutableStateOf<List<TopicForm>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // 答题状态
    var currentIndex by rememberSaveable { mutableIntStateOf(0) }
    var correctCount by rememberSaveable { mutableIntStateOf(0) }
    var wrongCount by rememberSaveable { mutableIntStateOf(0) }
    var elapsedSeconds by rememberSaveable { mutableIntStateOf(0) }
    // 首次加载后置为 true；重建时复用已加载的题目
    var initialized by rememberSaveable { mutableStateOf(false) }
    // Holds the single-choice pick while answering. After a submit it holds the final answer
    // string, including the joined multi-choice letters.
    var selectedAnswer by remember { mutableStateOf("") }
    var showResult by remember { mutableStateOf(false) }
    var isCorrect by remember { mutableStateOf(false) }
    // Multi-choice picks are kept as a set and only turned into a string on submit, so the order
    // of taps does not matter.
    var multiSelected by remember { mutableStateOf<Set<String>>(mutableSetOf()) }
    var answerMode by remember { mutableStateOf(true) }
    var showQuestionList by remember { mutableStateOf(false) }
    var collected by remember { mutableStateOf(false) }

    // 续答状态
    var showContinueDialog by remember { mutableStateOf(false) }
    // Keeps the saved index found at load time until the user picks continue or restart in the
    // dialog.
    var pendingContinueIndex by remember { mutableIntStateOf(0) }
    var showSettingsDialog by remember { mutableStateOf(false) }

    // 设置
    var autoNext by remember { mutableStateOf(Prefs.getBoolean("setting_auto_next", false)) }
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

    // 专项练习按 practiceType/catValue 区分存档
    val uniqueKey = if (practiceType == "category") "$practiceType/$catValue" else practiceType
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
        multiSelected = emptySet()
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
        val answer = if (q.topicType == 3) multiSelected.sorted().joinToString("") else selectedAnswer
        // Submitting with nothing chosen returns without changing any state.
        if (answer.isEmpty()) return
        selectedAnswer = answer
        isCorrect = answer == q.decodedStandardAnswer()
        showResult = true
        if (isCorrect) correctCount++ else wrongCount++
        // 答对自动跳转下一题
        if (isCorrect && autoNext && currentIndex < questions.size - 1) {
            // Runs in a coroutine on the screen's scope, after submitAnswer returns. It uses the
            // same reset-then-load steps as the next action.
            coroutineScope.launch {
                currentIndex++
                multiSelected = emptySet()
                loadCurrentState()
            }
        }
    }

    BackHandler {
        // Leaves the screen directly. Nothing is saved here; the list is stored by the
        // DisposableEffect below.
        navController.popBackStack()
    }

    // 加载题目
    LaunchedEffect(Unit) {
        // Any needed import runs on the IO dispatcher before questions are loaded.
        if (!DatabaseManager.isImportReady()) {
            withContext(Dispatchers.IO) { ensureImported(context) }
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
    // next, previous.
    ConsoleQuestionUi(
        form, options, questions, currentIndex,
        mode, selectedAnswer, showResult,
        isSimulation, timer,
        { navController.popBackStack() },
        { index: Int ->
            currentIndex = index
            multiSelected = emptySet()
            loadCurrentState()
        },
        { opt: String ->
            if (isMulti) {
                // For multi-choice, a tap adds the option or removes it if already picked. For
                // single choice, the new option replaces the old one.
                multiSelected = if (opt in multiSelected) multiSelected - opt
                    else multiSelected + opt
            } else selectedAnswer = opt
        },
        { submitAnswer() },
        {
            // Next on the last question leaves the screen instead of wrapping around.
            if (currentIndex < questions.size - 1) {
                currentIndex++
                multiSelected = emptySet()
                loadCurrentState()
            } else {
                navController.popBackStack()
            }
        },
        {
            // Previous does nothing on the first question.
            if (currentIndex > 0) {
                currentIndex--
                multiSelected = emptySet()
                loadCurrentState()
            }
        }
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
                                multiSelected = emptySet()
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
                androidx.compose.ui.graphics.Color(0xFFE8F2EE))
            .clickable { onPick(value) },
        contentAlignment = Alignment.Center
    ) {
        Text(label, fontSize = 15.sp, color = if (sel) Color.White else
            com.lornera.stardrivebook.ui.theme.TextPrimary)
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
