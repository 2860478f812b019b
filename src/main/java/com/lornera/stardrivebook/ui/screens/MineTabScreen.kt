/*
 * Builds the personal tab with Jetpack Compose: a banner header showing avatar and login state, a
 * row of four statistics, four shortcut tiles, three cards of navigation rows, and confirm dialogs
 * for about, logout and account deactivation. MineScreen owns all screen state. Its three counters
 * start at zero and are handed to loadMineStats on an IO coroutine once, when the screen enters
 * composition, so the stat row and tile badges redraw from whatever it stores in them. The smaller
 * composables only draw what they are given. Dialogs open when click handlers flip remembered
 * booleans and close when the same flags are reset.
 */
package com.lornera.stardrivebook.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.lornera.stardrivebook.R
import com.lornera.stardrivebook.data.TrainingChecklistRepository
import com.lornera.stardrivebook.service.UserService
import com.lornera.stardrivebook.ui.components.AppDecorBackground
import com.lornera.stardrivebook.ui.navigation.openRoute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Brand green used for the logged-out hint, the logout link and the confirm buttons of all three
 * dialogs.
 */
private val Forest = Color(0xFF0F6B4C)

private val ForestSoft = Color(0xFFE8F3EE)

/**
 * When showBack is true, the top bar shows a back target, and logout or deactivation pops back;
 * otherwise those actions reset the stack to the login route.
 */
@Composable
fun MineScreen(
    navController: NavController,
    showBack: Boolean = true,
) {
    val context = LocalContext.current
    // Login state and user are read on every recomposition; user is only dereferenced inside the
    // logged-in branches below.
    val isLoggedIn = UserService.isLoggedIn()
    val user = UserService.currentUser()
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showDeactivateDialog by remember { mutableStateOf(false) }
    var showAboutDialog by remember { mutableStateOf(false) }
    // Remembered once per entry into composition: a random whole number from 12 to 26 inclusive,
    // kept as a string and shown as the KB subtitle of the clear-cache row.
    var cacheSize by remember { mutableStateOf((12..26).random().toString()) }
    // These are raw MutableIntState holders rather than delegated vars, so the same objects can be
    // passed to loadMineStats. The delegates below read them, and any write to a holder recomposes
    // the stat row and tiles that read it.
    val collectCountState = remember { mutableIntStateOf(0) }
    val progressState = remember { mutableIntStateOf(0) }
    val wrongState = remember { mutableIntStateOf(0) }
    val collectCount by collectCountState
    val progress by progressState
    val wrong by wrongState
    // Both completion values are recomputed on every recomposition from the repository, using ids
    // 1 and 4 with fixed key lists, and are shown with a percent sign in the last two stat
    // columns.
    val c1 = TrainingChecklistRepository.completion(1, listOf("order", "judge", "multi", "sim"))
    val c4 = TrainingChecklistRepository.completion(4, listOf("order4", "sim4"))

    // 手机号保留前三位与后四位，中间打码
    fun maskPhone(p: String): String =
        if (p.length >= 11) "${p.substring(0, 3)}****${p.substring(p.length - 4)}" else p

    // Keyed on Unit, so the load runs once when MineScreen enters composition and is cancelled if
    // it leaves; withContext keeps the work off the main thread while it runs.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            loadMineStats(context, collectCountState, progressState, wrongState)
        }
    }

    AppDecorBackground(0.25f, 0.90f) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
        ) {
            // The Box takes the size of its largest child, either the 160dp banner or the header
            // column. matchParentSize lets the overlay cover that area without taking part in
            // measuring it.
            Box(Modifier.fillMaxWidth()) {
                Image(
                    painter = painterResource(R.drawable.bg_mine_banner),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp),
                    contentScale = ContentScale.Crop,
                )
                // The overlay fades from translucent dark green at the top to nearly opaque white
                // at the bottom, so the header text stays readable over the cropped banner.
                Box(
                    Modifier
                        .matchParentSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFF064E3B).copy(alpha = 0.3f),
                                    Color.White.copy(alpha = 0.92f),
                                ),
                            ),
                        ),
                )

                Column {
                    // 顶栏：左返回 + 居中标题 + 右设置
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .statusBarsPadding()
                            .padding(horizontal = 8.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (showBack) {
                            Text(
                                "",
                                modifier = Modifier
                                    .size(40.dp)
                                    .clickable { navController.popBackStack() },
                                fontSize = 30.sp,
                                color = Color(0xFF1A1A1A),
                                textAlign = TextAlign.Center,
                            )
                        } else {
                            // This 40dp spacer mirrors the 40dp back target, so the weighted title
                            // stays centred between two equal-width side slots.
                            Spacer(Modifier.width(40.dp))
                        }
                        // weight(1f) takes all the width left after the two 40dp side slots.
                        Text(
                            "",
                            Modifier.weight(1f),
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                            color = Color(0xFF1A1A1A),
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            "",
                            modifier = Modifier
                                .size(40.dp)
                                .clickable { navController.navigate("settings") },
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // 头像区居中；未登录时点击进入登录页
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp, bottom = 20.dp)
                            .then(
                                if (!isLoggedIn) {
                                    // Only logged-out users get a click target on the avatar
                                    // block; when logged in, the plain Modifier adds nothing.
                                    Modifier.clickable { navController.navigate("login") }
                                } else {
                                    Modifier
                                },
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_avatar_new),
                            contentDescription = "",
                            modifier = Modifier
                                .size(72.dp)
                                .clip(RoundedCornerShape(36.dp)),
                        )
                        Spacer(Modifier.height(10.dp))
                        if (isLoggedIn) {
                            Text(
                                user.displayName(),
                                fontWeight = FontWeight.Bold,
                                fontSize = 18.sp,
                                color = Color(0xFF10231C),
                            )
                            Spacer(Modifier.height(4.dp))
                            // Phones shorter than 11 characters are dropped and add nothing to the
                            // line. Longer ones go through maskPhone, for example 12345678901
                            // becomes 123****8901.
                            val showPhone = user.phone.takeIf { it.length >= 11 }
                            Text(
                                text = "" + showPhone?.let { phone -> maskPhone(phone) }.orEmpty(),
                                color = Color(0xFF666666),
                                fontSize = 12.sp,
                            )
                        } else {
                            Text(
                                "",
                                fontWeight = FontWeight.Bold,
                                fontSize = 18.sp,
                            )
                            Text(
                                "登录后同步训练清单与错题",
                                color = Forest,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }

            // Modifier order matters here. The outer horizontal padding leaves a margin, clip and
            // background then draw the rounded gradient inside it, and the last vertical padding
            // spaces the stats from the card edge.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFFD1FAE5), Color(0xFFECFDF5)),
                        ),
                    )
                    .padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Four weight(1f) columns split the row evenly. progress, c1 and c4 get a percent
                // sign, while wrong is shown as a plain count.
                SutongStat("$progress%", "", Color(0xFF047857), Modifier.weight(1f))
                SutongStat("$wrong", "", Color(0xFFDC2626), Modifier.weight(1f))
                SutongStat("$c1%", "", Color(0xFF2563EB), Modifier.weight(1f))
                SutongStat("$c4%", "", Color(0xFF7C3AED), Modifier.weight(1f))
            }

            Spacer(Modifier.height(12.dp))

            // 快捷入口：学习记录、错题、收藏、模拟考试
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A null badge leaves out the second text line in SutongQuick. The wrong and
                // favourite tiles show the shared counts, so they change when those states are
                // written.
                SutongQuick(
                    R.drawable.img_home_predict,
                    "",
                    null,
                    Color(0xFFDBEAFE),
                    Color(0xFF2563EB),
                    Modifier.weight(1f),
                ) { navController.navigate("study_records") }
                SutongQuick(
                    R.drawable.img_grid_wrong,
                    "",
                    wrong.toString(),
                    Color(0xFFFFEBEE),
                    Color(0xFFE53935),
                    Modifier.weight(1f),
                ) { navController.navigate("wrong_questions") }
                SutongQuick(
                    R.drawable.img_grid_collect,
                    "",
                    collectCount.toString(),
                    Color(0xFFFFF8E1),
                    Color(0xFFF9A825),
                    Modifier.weight(1f),
                ) { navController.navigate("favorites") }
                // This is the only tile routed through openRoute, with subjectType=1 in the route.
                SutongQuick(
                    R.drawable.img_grid_mock,
                    "",
                    "",
                    Color(0xFFE8F5E9),
                    Color(0xFF2E7D32),
                    Modifier.weight(1f),
                ) { openRoute(navController, "simulation_exam?subjectType=1") }
            }

            Spacer(Modifier.height(14.dp))

            SutongSection("")
            // Each card receives a ColumnScope lambda, so the row helpers stack their rows inside
            // the card's column.
            SutongCard {
                sutongNavigationCardContent(navController)
            }

            Spacer(Modifier.height(10.dp))
            SutongSection("")
            SutongCard {
                sutongShareCardContent(context, navController)
            }

            Spacer(Modifier.height(10.dp))
            SutongSection("")
            // cacheSize is only displayed here. The about and deactivate rows raise dialog flags
            // owned by this screen instead of navigating.
            SutongCard {
                sutongSettingsCardContent(
                    navController = navController,
                    context = context,
                    loggedIn = isLoggedIn,
                    cacheKb = cacheSize,
                    onOpenAbout = { showAboutDialog = true },
                    onDeactivateOpen = { showDeactivateDialog = true },
                )
            }

            // The logout link exists only when logged in, and tapping it only opens the
            // confirmation dialog.
            if (isLoggedIn) {
                Spacer(Modifier.height(20.dp))
                Text(
                    "",
                    Modifier
                        .fillMaxWidth()
                        .clickable { showLogoutDialog = true }
                        .padding(vertical = 14.dp),
                    color = Forest,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                )
            }
            Spacer(Modifier.height(32.dp))
        }

        // The dialogs are drawn after the scrolling column, inside AppDecorBackground. Each one
        // closes by resetting its own flag, either on dismiss or on a button press.
        if (showAboutDialog) {
            AlertDialog(
                onDismissRequest = { showAboutDialog = false },
                confirmButton = {
                    TextButton(onClick = { showAboutDialog = false }) {
                        Text("我知道了", color = Forest, fontWeight = FontWeight.Bold)
                    }
                },
                title = { Text("关于驾校宝典") },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            "驾校宝典是面向科目一、科目四学员的练习与考勤辅助工具，与正式教练 App 区分开使用。",
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            color = Color(0xFF37474F),
                        )
                        Text(
                            "题库与政策以各地交管部门公示为准；正式考勤以驾校官方小程序或考勤点为准。",
                            fontSize = 13.sp,
                            lineHeight = 19.sp,
                            color = Color(0xFF78909C),
                        )
                    }
                },
            )
        }

        if (showLogoutDialog) {
            // The flag is cleared before logging out. With showBack, the screen was pushed, so
            // popping returns to the caller. Otherwise the app navigates to login with popUpTo(0),
            // which clears the existing back stack so back cannot return to this tab.
            AlertDialog(
                onDismissRequest = { showLogoutDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showLogoutDialog = false
                            UserService.logout()
                            if (showBack) {
                                navController.popBackStack()
                            } else {
                                navController.navigate("login") { popUpTo(0) }
                            }
                        },
                    ) { Text("退出", color = Forest, fontWeight = FontWeight.Bold) }
                },
                dismissButton = {
                    TextButton(onClick = { showLogoutDialog = false }) { Text("取消") }
                },
                title = { Text("退出登录") },
                text = { Text("确定退出当前账号吗？") },
            )
        }

        if (showDeactivateDialog) {
            // Follows the same flow as logout, but calls UserService.deactivateAccount with the
            // context.
            AlertDialog(
                onDismissRequest = { showDeactivateDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showDeactivateDialog = false
                            UserService.deactivateAccount(context)
                            if (showBack) {
                                navController.popBackStack()
                            } else {
                                navController.navigate("login") { popUpTo(0) }
                            }
                        },
                    ) { Text("确认注销", color = Forest, fontWeight = FontWeight.Bold) }
                },
                dismissButton = {
                    TextButton(onClick = { showDeactivateDialog = false }) { Text("取消") }
                },
                title = { Text("注销账号") },
                text = { Text("将永久删除本地账号与训练清单，请谨慎操作。") },
            )
        }
    }
}

/**
 * Grey bold caption placed above each card. Its 20dp indent sits slightly inside the cards' 16dp
 * margin.
 */
@Composable
private fun SutongSection(title: String) {
    Text(
        title,
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
        fontSize = 13.sp,
        color = Color(0xFF666666),
        fontWeight = FontWeight.Bold,
    )
}

/**
 * padding comes before clip, so the 16dp margin stays outside the rounded corners and the white
 * background fills only the clipped area.
 */
@Composable
private fun SutongCard(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White),
        content = content,
    )
}

/**
 * Stacks the bold value in the accent colour above a small grey label; the caller's modifier
 * carries the weight.
 */
@Composable
private fun SutongStat(
    value: String,
    label: String,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            value,
            color = color,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(label, color = Color(0xFF64748B), fontSize = 10.sp)
    }
}

/**
 * clickable comes after clip, so the ripple stays inside the 12dp corners, and before padding, so
 * the whole padded tile is the tap target. The background fades from the given colour to white.
 */
@Composable
private fun SutongQuick(
    icon: Int,
    title: String,
    badge: String?,
    bg: Color,
    tint: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Brush.linearGradient(listOf(bg, Color.White)))
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title doubles as the image's content description.
        Image(
            painterResource(icon),
            contentDescription = title,
            modifier = Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop,
        )
        Text(
            title,
            color = tint,
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
        )
        if (badge != null) {
            Text(badge, color = tint.copy(alpha = 0.65f), fontSize = 10.sp)
        }
    }
}

/**
 * This row is visible module-wide. clickable precedes padding, so the full padded row reacts to
 * taps, and the weighted title pushes the optional subtitle and trailing text to the end.
 */
@Composable
internal fun SutongRow(
    iconRes: Int,
    title: String,
    subtitle: String?,
    titleColor: Color = Color(0xFF1A1A1A),
    onClick: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painterResource(iconRes),
            contentDescription = title,
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(10.dp))
        Text(
            title,
            Modifier.weight(1f),
            fontSize = 15.sp,
            color = titleColor,
        )
        // A subtitle adds its text plus a 4dp gap before the trailing text; with null, only the
        // trailing text remains.
        if (subtitle != null) {
            Text(subtitle, color = Color(0xFF999999), fontSize = 12.sp)
            Spacer(Modifier.width(4.dp))
        }
        Text("", color = Color(0xFFCCCCCC), fontSize = 18.sp)
    }
}

/**
 * padding(start = 44.dp) runs before background, so the 0.5dp grey line starts 44dp in and leaves
 * the left edge blank.
 */
@Composable
internal fun SutongDivider() {
    Box(
        Modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .padding(start = 44.dp)
            .background(Color(0xFFEEEEEE)),
    )
}

/**
 * These give the card bodies a ColumnScope receiver and forward unchanged to MineNavigationRows
 * and MineShareRows.
 */
@Composable
private fun ColumnScope.sutongNavigationCardContent(navController: NavController) = MineNavigationRows(navController)

@Composable
private fun ColumnScope.sutongShareCardContent(context: Context, navController: NavController) =
    MineShareRows(context, navController)

/** 设置、意见反馈、清理缓存、关于，已登录时另有注销账号。 */
@Composable
private fun ColumnScope.sutongSettingsCardContent(
    navController: NavController,
    context: Context,
    loggedIn: Boolean,
    cacheKb: String,
    onOpenAbout: () -> Unit,
    onDeactivateOpen: () -> Unit,
) {
    // Each divider sits between two rows. The deactivate row's divider is added inside the same
    // condition, so no trailing divider appears when logged out.
    SutongRow(iconRes = R.drawable.img_grid_checklist, title = "设置", subtitle = null, onClick = { navController.navigate("settings") })
    SutongDivider()
    SutongRow(iconRes = R.drawable.img_btn_share, title = "意见反馈", subtitle = null, onClick = { navController.navigate("feedback") })
    SutongDivider()
    // listFiles returns null when the directory cannot be listed, and the safe call then skips
    // deletion. Otherwise each child is deleted recursively while cacheDir itself stays. The toast
    // shows in both cases.
    SutongRow(iconRes = R.drawable.img_grid_secret, title = "清理缓存", subtitle = "${cacheKb}KB", onClick = {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        Toast.makeText(context, "缓存已清理", Toast.LENGTH_SHORT).show()
    })
    SutongDivider()
    // About raises the flag in MineScreen rather than navigating.
    SutongRow(iconRes = R.drawable.img_grid_sign, title = "关于", subtitle = null, onClick = onOpenAbout)
    if (loggedIn) {
        SutongDivider()
        SutongRow(iconRes = R.drawable.img_grid_wrong, title = "注销账号", subtitle = null, onClick = onDeactivateOpen)
    }
}
