-- 星曜驾考手册题库（本应用自编示例题）。
-- 文本列编码：topic、options、standardAnswer 均为 UTF-8 文本的 Base64。
--   options 解码后每行一个选项，依次对应 A、B、C、D；判断题 options 为空，A 为“正确”，B 为“错误”。
--   standardAnswer 解码后为选项字母，多选题按字母顺序连写，如 ABD。
-- topicType：1 判断，2 单选，3 多选；has* 为 1 表示属于高频/易错/冲刺/密卷题集。
-- 各练习模式的作答列初始为空字符串（categoryAnswer 由导入程序补列）。
CREATE TABLE TopicForm (
    id INTEGER PRIMARY KEY,
    subjectType INTEGER NOT NULL,
    topicType INTEGER NOT NULL,
    topic TEXT NOT NULL,
    options TEXT NOT NULL DEFAULT '',
    standardAnswer TEXT NOT NULL,
    topicImg TEXT NOT NULL DEFAULT '',
    topicChapter TEXT NOT NULL DEFAULT '',
    hasHigh INTEGER NOT NULL DEFAULT 0,
    hasFallibility INTEGER NOT NULL DEFAULT 0,
    hasSprint INTEGER NOT NULL DEFAULT 0,
    hasSecrecy INTEGER NOT NULL DEFAULT 0,
    isCollect INTEGER NOT NULL DEFAULT 0,
    orderAnswer TEXT NOT NULL DEFAULT '',
    highAnswer TEXT NOT NULL DEFAULT '',
    fallibilityAnswer TEXT NOT NULL DEFAULT '',
    sprintAnswer TEXT NOT NULL DEFAULT '',
    secrecyAnswer TEXT NOT NULL DEFAULT ''
);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (1, 1, 1, '6am+6am25py65Yqo6L2m5LiK6YGT6Lev6KGM6am25YmN77yM5bqU5b2T5a+56L2m6L6G55qE5a6J5YWo5oqA5pyv5oCn6IO96L+b6KGM6K6k55yf5qOA5p+l44CC', '', 'QQ==', '', '1', 1, 0, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (2, 1, 1, '5py65Yqo6L2m6am+6am25Lq65Y+v5Lul5bCG6am+6am26K+B5YCf57uZ5LuW5Lq65L2/55So44CC', '', 'Qg==', '', '1', 0, 1, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (3, 1, 2, '6am+6am26K+B5pyJ5pWI5pyf5ruh5YmN5aSa6ZW/5pe26Ze05YaF5bqU55Sz6K+35o2i6K+B77yf', 'MzDml6UKNjDml6UKOTDml6UKMTgw5pel', 'Qw==', '', '1', 1, 0, 1, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (4, 1, 2, '5Yid5qyh55Sz6aKG55qE5py65Yqo6L2m6am+6am26K+B5a6e5Lmg5pyf5Li65aSa6ZW/5pe26Ze077yf', 'NuS4quaciAoxMuS4quaciAoxOOS4quaciAoyNOS4quaciA==', 'Qg==', '', '1', 0, 0, 1, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (5, 1, 3, '5Lul5LiL5ZOq5Lqb6KGM5Li65bGe5LqO5Lqk6YCa6L+d5rOV77yf', '6Zev57qi54GvCui2hemAn+ihjOmptgrmjInop4TlrprovabpgZPooYzpqbYK6YWS5ZCO6am+6am2', 'QUJE', '', '1', 1, 1, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (6, 1, 1, '6YGH5Yiw6buE54Gv5oyB57ut6Zeq54OB5pe277yM5bqU5YeP6YCf6KeC5a+f77yM56Gu6K6k5a6J5YWo5ZCO6YCa6L+H44CC', '', 'QQ==', '', '2', 0, 0, 1, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (7, 1, 2, '5Zu+5Lit5qCH5b+X6KGo56S65LuA5LmI5ZCr5LmJ77yf', '56aB5q2i6YCa6KGMCuazqOaEj+ihjOS6ugrpmZDpgJ/ooYzpqbYK5YmN5pa55a2m5qCh', 'Qg==', 'road_sign_pedestrian.png', '2', 1, 0, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (8, 1, 2, '5Zyo5rKh5pyJ5Lit5b+D57q/55qE5Z+O5biC6YGT6Lev5LiK77yM5py65Yqo6L2m5pyA6auY5pe26YCf5piv5aSa5bCR77yf', 'MzDlhazph4wKNDDlhazph4wKNTDlhazph4wKNjDlhazph4w=', 'QQ==', '', '2', 0, 1, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (9, 1, 3, '5aSc6Ze05Lya6L2m5pe25bqU5b2T5oCO5qC35YGa77yf', '6Led5a+55ZCR5p2l6L2mMTUw57Gz5Lul5aSW5pS555So6L+R5YWJ54GvCuS9v+eUqOi/nOWFieeBrwrlh4/pgJ/pnaDlj7PooYzpqbYK6bij5ZaH5Y+t56S65oSP', 'QUM=', '', '2', 0, 1, 1, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (10, 1, 1, '5Zyo6auY6YCf5YWs6Lev5LiK5Y+v5Lul5YCS6L2m44CB6YCG6KGM44CC', '', 'Qg==', '', '3', 1, 1, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (11, 1, 2, '6auY6YCf5YWs6Lev5LiK5pyA5L2O6L2m6YCf5LiN5b6X5L2O5LqO5aSa5bCR77yf', 'NDDlhazph4wv5bCP5pe2CjUw5YWs6YeML+Wwj+aXtgo2MOWFrOmHjC/lsI/ml7YKNzDlhazph4wv5bCP5pe2', 'Qw==', '', '3', 0, 0, 1, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (12, 1, 3, '6auY6YCf5YWs6Lev5LiK6YGH5Yiw5aSn6Zu+5aSp5rCU77yM5bqU5b2T5oCO5qC35YGa77yf', '5byA5ZCv6Zu+54Gv5ZKM5Y2x6Zmp5oql6K2m6Zeq5YWJ54GvCumZjeS9jui9pumAnwrliqDlpKfot5/ovabot53nprsK6ZqP5oSP5YGc6L2m', 'QUJD', '', '3', 1, 0, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (13, 1, 1, '5Zu+5Lit5qCH5b+X5o+Q56S65YmN5pa55Li65oCl5byv6Lev44CC', '', 'QQ==', 'road_sign_curve.png', '3', 0, 0, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (14, 1, 2, '6aWu6YWS5ZCO6am+6am25py65Yqo6L2m55qE77yM5LiA5qyh6K6w5aSa5bCR5YiG77yf', 'M+WIhgo25YiGCjnliIYKMTLliIY=', 'RA==', '', '1', 1, 1, 1, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (15, 1, 1, '6YCa6L+H5Lq66KGM5qiq6YGT5pe25bqU5b2T5YeP6YCf77yM6YGH6KGM5Lq65q2j5Zyo6YCa6L+H5pe25YGc6L2m6K6p6KGM44CC', '', 'QQ==', '', '2', 0, 0, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (16, 1, 2, '5Zyo6auY6YCf5YWs6Lev5LiK5Y+R55Sf5pWF6Zqc5pe277yM6K2m5ZGK5qCH5b+X5bqU6K6+572u5Zyo6L2m5ZCO5aSa5bCR57Gz5Lul5aSW77yf', 'NTDnsbMKMTAw57GzCjE1MOexswoyMDDnsbM=', 'Qw==', '', '3', 0, 1, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (17, 4, 1, '6am+6am25py65Yqo6L2m5pe25Y+v5Lul5LiA6L655byA6L2m5LiA6L655L2/55So5omL5oyB55S16K+d44CC', '', 'Qg==', '', '1', 1, 0, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (18, 4, 2, '6KGM6L2m5Lit6YGH5Yiw5YS/56ul5Zyo6Lev6L65546p6ICN5pe277yM5bqU5b2T5oCO5qC35YGa77yf', '5oyB57ut6bij5ZaH5Y+tCuWHj+mAn+aFouihjO+8jOazqOaEj+inguWvnwrliqDpgJ/pgJrov4cK5ZCR5bem54yb5omT5pa55ZCR', 'Qg==', '', '1', 0, 1, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (19, 4, 3, '6Zuo5aSp6KGM6L2m5bqU5b2T5rOo5oSP5ZOq5Lqb5LqL6aG577yf', '6ZmN5L2O6L2m6YCfCuWKoOWkp+WuieWFqOi3neemuwrmgKXovazmlrnlkJEK5byA5ZCv6Zuo5Yi3', 'QUJE', '', '1', 1, 0, 1, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (20, 4, 1, '6L2m6L6G5Zyo5Yaw6Zuq6Lev6Z2i5LiK5Yi25Yqo5pe277yM5bqU6L276LiP5oiW6Ze05q2H6Lip5Yi25Yqo6LiP5p2/44CC', '', 'QQ==', '', '2', 0, 0, 1, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (21, 4, 2, '5Y+R55Sf5Lqk6YCa5LqL5pWF5ZCO77yM6aaW5YWI5bqU5b2T5YGa5LuA5LmI77yf', '56uL5Y2z56a75byA546w5Zy6CuW8gOWQr+WNsemZqeaKpeitpumXquWFieeBr+W5tuS/neaKpOeOsOWcugrkuI7lr7nmlrnkuonlkLUK56e75Yqo5Lyk5ZGY', 'Qg==', '', '2', 1, 1, 0, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (22, 4, 3, '5Lul5LiL5ZOq5Lqb5oOF5Ya16ZyA6KaB5YeP6YCf5oWi6KGM77yf', '6YCa6L+H5a2m5qCh5Yy65Z+fCumAmui/h+aApeW8r+i3r+autQrnqbrml7fnm7Tot68K6YCa6L+H56qE5qGl', 'QUJE', '', '3', 0, 1, 0, 0);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (23, 4, 2, '5a6J5YWo5bim55qE5Li76KaB5L2c55So5piv5LuA5LmI77yf', '6KOF6aWw6L2m6L6GCuS6i+aVheaXtue6puadn+i6q+S9k+WHj+i9u+S8pOWuswrmj5Dpq5jovabpgJ8K5pa55L6/5LiK5LiL6L2m', 'Qg==', '', '3', 0, 0, 1, 1);
INSERT INTO TopicForm (id, subjectType, topicType, topic, options, standardAnswer, topicImg, topicChapter, hasHigh, hasFallibility, hasSprint, hasSecrecy) VALUES (24, 4, 1, '55ay5Yqz6am+6am25a655piT5byV5Y+R5Lqk6YCa5LqL5pWF77yM5bqU6YG/5YWN6L+e57ut6am+6am26LaF6L+HNOWwj+aXtuOAgg==', '', 'QQ==', 'road_sign_rest.png', '3', 1, 0, 0, 0);
