/*
 * Maps a coordinate to one of nineteen named streets by testing it against hard-coded polygons,
 * and puts that street name into an address string. checkSpatialRelation walks the polygon list in
 * index order and asks the Baidu SDK's SpatialRelationUtil whether the point lies inside each
 * polygon. It turns the first matching index into a name through getTownShipByCode. The name array
 * and the polygon list are parallel: entry i of one must describe the same street as entry i of
 * the other, so any insert, removal or reorder has to be made in both at once. refactorAddress
 * does not depend on the lookup, and a caller can pass it the name that checkSpatialRelation
 * returned. All state is static and the methods shown only read it.
 */
package cn.com.callatro.shibei.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Holds only static data and static methods, so callers use it without creating an instance. Every
 * polygon vertex is written with the 120.x value as the first LatLng argument and the 36.x value
 * as the second. A query point passed to checkSpatialRelation must be built in the same argument
 * order. Otherwise its first value is near 36 and its second near 120, which lies outside the
 * range of every polygon, so the lookup returns null.
 */
public class BMapUtil {
    // 街道数组,下标与 data 中多边形的下标一一对应
    private static String[] townShips={"兴隆路街道", "水清沟街道", "洛阳路街道", "河西街道", "合肥路街道", "浮山新区街道", "辽源路街道",
            "大港街道", "敦化路街道", "海伦路街道", "四方街道", "镇江路街道", "阜新路街道", "台东街道", "宁夏路街道", "延安路街道","登州路街道","辽宁路街道","即墨路街道"};
    // 各街道范围的多边形坐标点列表
    private static List<List<LatLng>> data =Arrays.asList(
            //兴隆路街道
            Arrays.asList(
                    new LatLng(120.366534, 36.162596), new LatLng(120.365097, 36.161781),
                    new LatLng(120.359635, 36.164228), new LatLng(120.356760, 36.163063),
                    new LatLng(120.344975, 36.146160), new LatLng(120.346556, 36.142430),
                    new LatLng(120.340519, 36.139748), new LatLng(120.341525, 36.136717),
                    new LatLng(120.343394, 36.135551), new LatLng(120.336638, 36.121558),
                    new LatLng(120.334482, 36.119109), new LatLng(120.337070, 36.116894),
                    new LatLng(120.348999, 36.108263),new LatLng(120.351730, 36.105930),
                    new LatLng(120.357623,36.104181), new LatLng(120.363228,36.108613),
                    new LatLng(120.362222,36.118177),new  LatLng(120.359491,36.118526),
                    new LatLng(120.358198,36.120392), new LatLng(120.356329,36.119226),
                    new LatLng(120.356186,36.121675), new  LatLng(120.354461,36.121908),
                    new LatLng(120.353742,36.123657), new  LatLng(120.355323,36.124124),
                    new LatLng(120.357192,36.124474),new  LatLng(120.361791,36.128438),
                    new LatLng(120.363372,36.127506), new LatLng(120.366678,36.130537),
                    new LatLng(120.370558,36.132053), new LatLng(120.368834,36.135201),
                    new LatLng(120.362222,36.131937), new LatLng(120.360929,36.132286),
                    new LatLng(120.359491,36.132053), new LatLng(120.357767,36.132286),
                    new LatLng(120.357479,36.133569), new LatLng(120.359922,36.134385),
                    new LatLng(120.358198,36.136367), new LatLng(120.357192,36.137533),
                    new LatLng(120.357767,36.138466), new LatLng(120.359491,36.138116),
                    new LatLng(120.360929,36.139282), new LatLng(120.360929,36.143829),
                    new LatLng(120.362078,36.145811), new LatLng(120.360210,36.147909),
                    new LatLng(120.360929,36.149075), new LatLng(120.358054,36.150008),
                    new LatLng(120.365384,36.160498)
            ),
            //水清沟街道
            Arrays.asList(
                    new LatLng(120.366678,36.162713), new LatLng(120.358198,36.150124),
                    new LatLng(120.360929,36.149191), new
                            LatLng(120.360210,36.147909), new LatLng(120.362078,36.145461),
                    new LatLng(120.360785,36.144062), new
                            LatLng(120.360785,36.139282), new LatLng(120.359635,36.138233),
                    new LatLng(120.357910,36.138349), new
                            LatLng(120.357048,36.137533), new LatLng(120.360066,36.134269),
                    new LatLng(120.357623,36.133569), new
                            LatLng(120.357910,36.132403), new LatLng(120.359635,36.132170),
                    new LatLng(120.360929,36.132403), new
                            LatLng(120.362222,36.132053), new LatLng(120.368834,36.135201),
                    new LatLng(120.370558,36.131937), new
                            LatLng(120.367971,36.130887), new LatLng(120.373720,36.129838),
                    new LatLng(120.376451,36.125523), new
                            LatLng(120.379326,36.124824), new LatLng(120.383350,36.123541),
                    new LatLng(120.382919,36.125290), new
                            LatLng(120.384356,36.127156), new LatLng(120.384788,36.129255),
                    new LatLng(120.386225,36.129954), new
                            LatLng(120.388093,36.131120), new LatLng(120.395567,36.139748),
                    new LatLng(120.397005,36.141614), new
                            LatLng(120.387231,36.144645), new LatLng(120.385219,36.144062),
                    new LatLng(120.385794,36.147443), new
                            LatLng(120.383638,36.149308), new LatLng(120.379038,36.148842),
                    new LatLng(120.370127,36.147676), new
                            LatLng(120.368403,36.146977), new LatLng(120.360785,36.149308),
                    new LatLng(120.358341,36.150241), new
                            LatLng(120.358341,36.150124)
            ),
            //洛阳路街道
            Arrays.asList(
                    new LatLng(120.366534, 36.162596),new LatLng(120.367540,36.163296),
                    new LatLng(120.375014,36.159682), new LatLng(120.381194,36.157584),
                    new LatLng(120.387375,36.157818), new LatLng(120.390680,36.159216),
                    new LatLng(120.395711,36.160149), new LatLng(120.401460,36.160265),
                    new LatLng(120.406059,36.157934),new LatLng(120.408359,36.155020),
                    new LatLng(120.411234,36.151523),new LatLng(120.411377,36.147676),
                    new LatLng(120.404335,36.137650), new LatLng(120.396717,36.141614),
                    new LatLng(120.387231,36.144762),new LatLng(120.384931,36.143945),
                    new LatLng(120.385794,36.147793), new LatLng(120.383781,36.149191),
                    new LatLng(120.369984,36.147559), new LatLng(120.368403,36.146977),
                    new LatLng(120.358198,36.149891),new LatLng(120.366247,36.162363),
                    new LatLng(120.366678,36.162130), new LatLng(120.366390,36.162480)
           ),
            //河西街道
            Arrays.asList(
                    new LatLng(120.410803,36.146394), new LatLng(120.412958,36.143712),
                    new LatLng(120.416839,36.140681), new LatLng(120.422157,36.139632),
                    new LatLng(120.426325,36.139399), new LatLng(120.412527,36.129721),
                    new LatLng(120.399448,36.114794), new LatLng(120.392693,36.112112),
                    new LatLng(120.390824,36.115494), new LatLng(120.390824,36.117244),
                    new LatLng(120.386512,36.118876), new LatLng(120.390249,36.123308),
                    new LatLng(120.387518,36.124007), new LatLng(120.383925,36.120742),
                    new LatLng(120.383063,36.121558), new LatLng(120.382200,36.121558),
                    new LatLng(120.383638,36.123657), new LatLng(120.382919,36.125173),
                    new LatLng(120.384500,36.127156), new LatLng(120.384931,36.129371),
                    new LatLng(120.388237,36.131237), new LatLng(120.396861,36.141497),
                    new LatLng(120.404622,36.137766), new LatLng(120.410515,36.146277)
           ),
           //合肥路街道
            Arrays.asList(
                    new LatLng(120.419283,36.134385),new LatLng(120.422013,36.131120),
                    new LatLng(120.432937,36.120042),new LatLng(120.426182,36.116077),
                    new LatLng(120.424026,36.115494),new LatLng(120.419857,36.116077),
                    new LatLng(120.421151,36.110946),new LatLng(120.417270,36.109080),
                    new LatLng(120.409509,36.104647),new LatLng(120.405628,36.102781),
                    new LatLng(120.405341,36.108730),new LatLng(120.403760,36.111062),
                    new LatLng(120.401029,36.112578),new LatLng(120.399304,36.114561),
                    new LatLng(120.403760,36.119693),new LatLng(120.410946,36.127855),
                    new LatLng(120.418564,36.134269)
            ),
            //浮山新区街道
            Arrays.asList(
                    new LatLng(120.432937,36.119926),new LatLng(120.443285,36.103481),
                    new LatLng(120.430062,36.100681),new LatLng(120.426182,36.099982),
                    new LatLng(120.426325,36.099982),new LatLng(120.417127,36.098815),
                    new LatLng(120.411521,36.094382),new LatLng(120.409365,36.094965),
                    new LatLng(120.404622,36.096715),new LatLng(120.398442,36.096832),
                    new LatLng(120.396430,36.096949),new LatLng(120.396286,36.096015),
                    new LatLng(120.396430,36.096949),new LatLng(120.404335,36.096832),
                    new LatLng(120.405341,36.099632),new LatLng(120.405628,36.102664),
                    new LatLng(120.421151,36.111062),new LatLng(120.420001,36.116077),
                    new LatLng(120.424457,36.115494),new LatLng(120.432506,36.119809)
            ),
            //辽源路街道
            Arrays.asList(
                    new LatLng(120.399304,36.114561),new LatLng(120.401029,36.112345),
                    new LatLng(120.404335,36.111062),new LatLng(120.405628,36.108380),
                    new LatLng(120.405772,36.102548),new LatLng(120.404191,36.096599),
                    new LatLng(120.396142,36.097065),new LatLng(120.396430,36.095899),
                    new LatLng(120.391830,36.095899),new LatLng(120.391974,36.105930),
                    new LatLng(120.390249,36.110596),new LatLng(120.393124,36.112462)
            ),
            //大港街道
            Arrays.asList(
                    new LatLng(120.334914, 36.11864300),new LatLng(120.333045,36.116660),
                    new LatLng(120.329452,36.118060),new LatLng(120.325428,36.114095),
                    new LatLng(120.324278,36.112578),new LatLng(120.328733,36.110013),
                    new LatLng(120.323559,36.106630),new LatLng(120.319103,36.105464),
                    new LatLng(120.318816,36.103598),new LatLng(120.320397,36.102314),
                    new LatLng(120.321116,36.099865),new LatLng(120.319822,36.095782),
                    new LatLng(120.320397,36.095082),new LatLng(120.323990,36.097649),
                    new LatLng(120.324996,36.100331),new LatLng(120.323703,36.103014),
                    new LatLng(120.325859,36.102664),new LatLng(120.335489,36.107563),
                    new LatLng(120.337070,36.105697),new LatLng(120.331177,36.102664),
                    new LatLng(120.332470,36.101148),new LatLng(120.338794,36.104181),
                    new LatLng(120.339369,36.102198),new LatLng(120.334339,36.099632),
                    new LatLng(120.338363,36.098698),new LatLng(120.338076,36.097299),
                    new LatLng(120.332183,36.098348),new LatLng(120.331320,36.097415),
                    new LatLng(120.336638,36.096715),new LatLng(120.335776,36.095665),
                    new LatLng(120.339082,36.093682),new LatLng(120.341381,36.094032),
                    new LatLng(120.341669,36.092866),new LatLng(120.341238,36.089832),
                    new LatLng(120.346268,36.089016),new LatLng(120.352305,36.088899),
                    new LatLng(120.353886,36.089132),new LatLng(120.360497,36.096365),
                    new LatLng(120.362078,36.097532),new LatLng(120.360210,36.103714),
                    new LatLng(120.357479,36.104181),new LatLng(120.351874,36.105814),
                    new LatLng(120.335201,36.118410)
            ),
            //敦化路街道
            Arrays.asList(
                    new LatLng(120.390393,36.110596),new LatLng(120.383350,36.101731),
                    new LatLng(120.379901,36.101265),new LatLng(120.373864,36.101265),
                    new LatLng(120.373864,36.096249),new LatLng(120.373002,36.092282),
                    new LatLng(120.374295,36.092632),new LatLng(120.375876,36.090649),
                    new LatLng(120.378320,36.090649),new LatLng(120.378320,36.091816),
                    new LatLng(120.380763,36.091582),new LatLng(120.380763,36.092632),
                    new LatLng(120.391687,36.092982),new LatLng(120.391830,36.095899),
                    new LatLng(120.391974,36.106047)
            ),
            //海伦路街道
            Arrays.asList(
                    new LatLng(120.373433,36.129954),new LatLng(120.366965,36.122142),
                    new LatLng(120.379182,36.112928),new LatLng(120.380045,36.101381),
                    new LatLng(120.383494,36.101615),new LatLng(120.390393,36.110712),
                    new LatLng(120.392980,36.112112),new LatLng(120.390680,36.115727),
                    new LatLng(120.390824,36.117127),new LatLng(120.386369,36.118760),
                    new LatLng(120.390249,36.123424),new LatLng(120.387518,36.124124),
                    new LatLng(120.383925,36.120859),new LatLng(120.383063,36.121442),
                    new LatLng(120.382200,36.121558),new LatLng(120.383207,36.123424),
                    new LatLng(120.378607,36.125173),new LatLng(120.376595,36.125290)
            ),
            //四方街道
            Arrays.asList(
                    new LatLng(120.363372,36.108730),new LatLng(120.369265,36.111529),
                    new LatLng(120.373577,36.112812),new LatLng(120.379470,36.112928),
                    new LatLng(120.366965,36.122025),new LatLng(120.373720,36.129838),
                    new LatLng(120.368115,36.131004),new LatLng(120.366534,36.130654),
                    new LatLng(120.363372,36.127622),new LatLng(120.361935,36.128438),
                    new LatLng(120.357335,36.124590),new LatLng(120.353598,36.123774),
                    new LatLng(120.354317,36.121908),new LatLng(120.356329,36.121675),
                    new LatLng(120.356042,36.119459),new LatLng(120.358629,36.120159),
                    new LatLng(120.359491,36.118526),new LatLng(120.362222,36.118177)
            ),
            //镇江路街道
            Arrays.asList(
                    new LatLng(120.374008,36.101148),new LatLng(120.367684,36.101148),
                    new LatLng(120.365672,36.098465),new LatLng(120.363803,36.094382),
                    new LatLng(120.366678,36.094382),new LatLng(120.365672,36.093099),
                    new LatLng(120.367109,36.092282),new LatLng(120.367109,36.087849),
                    new LatLng(120.370558,36.087149),new LatLng(120.374727,36.087966),
                    new LatLng(120.379326,36.089132),new LatLng(120.378464,36.090649),
                    new LatLng(120.375876,36.090649),new LatLng(120.374439,36.092632),
                    new LatLng(120.372858,36.092282),new LatLng(120.374295,36.101265)
            ),
            //阜新路街道
            Arrays.asList(
                    new LatLng(120.361360,36.100098),new LatLng(120.365959,36.098465),
                    new LatLng(120.367684,36.101265),new LatLng(120.380188,36.101381),
                    new LatLng(120.379326,36.112812),new LatLng(120.374008,36.112928),
                    new LatLng(120.369265,36.111412),new LatLng(120.363085,36.108613),
                    new LatLng(120.357767,36.104297),new LatLng(120.360354,36.103598)
            ),
            //台东街道
            Arrays.asList(
                    new LatLng(120.353886,36.089132),new LatLng(120.358054,36.089366),
                    new LatLng(120.367828,36.083649),new LatLng(120.367109,36.087966),
                    new LatLng(120.367109,36.092282),new LatLng(120.365672,36.092982),
                    new LatLng(120.366678,36.094382),new LatLng(120.363803,36.094266),
                    new LatLng(120.365672,36.098582),new LatLng(120.361360,36.100098),
                    new LatLng(120.362078,36.097649),new LatLng(120.360354,36.096365)
            ),
            //宁夏路街道
            Arrays.asList(
                    new LatLng(120.379326,36.089132),new LatLng(120.380763,36.086916),
                    new LatLng(120.380188,36.086216),new LatLng(120.380763,36.085166),
                    new LatLng(120.379470,36.084816),new LatLng(120.380045,36.083882),
                    new LatLng(120.378464,36.083066),new LatLng(120.376451,36.082949),
                    new LatLng(120.376308,36.082249),new LatLng(120.377314,36.082366),
                    new LatLng(120.377745,36.081666),new LatLng(120.380188,36.082016),
                    new LatLng(120.380188,36.080382),new LatLng(120.376739,36.079799),
                    new LatLng(120.374008,36.077232),new LatLng(120.370271,36.074898),
                    new LatLng(120.367396,36.073498),new LatLng(120.365384,36.074315),
                    new LatLng(120.363947,36.076882),new LatLng(120.363372,36.078632),
                    new LatLng(120.364378,36.079682),new LatLng(120.364522,36.083766),
                    new LatLng(120.367828,36.083649),new LatLng(120.367253,36.087732),
                    new LatLng(120.370846,36.087266)
            ),
            //延安路街道
            Arrays.asList(
                    new LatLng(120.364091,36.077348),new LatLng(120.358341,36.076648),
                    new LatLng(120.354605,36.077582),
                    new LatLng(120.353167,36.075832),new LatLng(120.352017,36.075948),
                    new LatLng(120.344400,36.076065),new LatLng(120.340232,36.077115),
                    new LatLng(120.340950,36.078865),new LatLng(120.339513,36.079565),
                    new LatLng(120.343394,36.080499),new LatLng(120.346699,36.080966),
                    new LatLng(120.352305,36.082132),new LatLng(120.355467,36.083182),
                    new LatLng(120.364666,36.083766),new LatLng(120.364234,36.079682),
                    new LatLng(120.363372,36.078749)
            ),
            //登州路街道
           Arrays.asList(
                    new LatLng(120.346556,36.089132),new LatLng(120.346412,36.087266),
                    new LatLng(120.347418,36.085282),new LatLng(120.347274,36.083882),
                    new LatLng(120.346843,36.082949),new LatLng(120.345981,36.082016),
                    new LatLng(120.346412,36.080966),new LatLng(120.354030,36.082482),
                    new LatLng(120.355179,36.083416),new LatLng(120.367971,36.083532),
                    new LatLng(120.358198,36.089132),new LatLng(120.353742,36.089016)
            ),
           //辽宁路街道
            Arrays.asList(
                    new LatLng(120.339226,36.093682),new LatLng(120.333189,36.091349),
                    new LatLng(120.331608,36.089832),new LatLng(120.336926,36.085516),
                    new LatLng(120.337070,36.081549),new LatLng(120.335345,36.078865),
                    new LatLng(120.339800,36.079565),new LatLng(120.346556,36.081082),
                    new LatLng(120.345981,36.082132),new LatLng(120.347562,36.083882),
                    new LatLng(120.347562,36.085282),new LatLng(120.346268,36.087382),
                    new LatLng(120.346412,36.089132),new LatLng(120.341381,36.089832),
                    new LatLng(120.341669,36.092749),new LatLng(120.341238,36.093916),
                    new LatLng(120.340232,36.094032)
            ),
            //即墨路街道
            Arrays.asList(
                    new LatLng(120.335632,36.095665),new LatLng(120.335057,36.095432),
                    new LatLng(120.328446,36.096715),new LatLng(120.328015,36.095665),
                    new LatLng(120.330027,36.095315),new LatLng(120.329165,36.093916),
                    new LatLng(120.326146,36.094616),new LatLng(120.323559,36.093916),
                    new LatLng(120.328733,36.092516),new LatLng(120.326002,36.091232),
                    new LatLng(120.321116,36.091932),new LatLng(120.319247,36.090182),
                    new LatLng(120.324996,36.089599),new LatLng(120.324709,36.087732),
                    new LatLng(120.321978,36.087966),new LatLng(120.318960,36.086099),
                    new LatLng(120.319535,36.085399),new LatLng(120.316516,36.082716),
                    new LatLng(120.314935,36.082482),new LatLng(120.317091,36.082249),
                    new LatLng(120.319391,36.083766),new LatLng(120.320110,36.082949),
                    new LatLng(120.320972,36.081549),new LatLng(120.321547,36.079565),
                    new LatLng(120.322697,36.080032),new LatLng(120.323272,36.079449),
                    new LatLng(120.324996,36.080149),new LatLng(120.325715,36.079449),
                    new LatLng(120.325715,36.076648),new LatLng(120.329452,36.076532),
                    new LatLng(120.333620,36.077815),new LatLng(120.335489,36.078749),
                    new LatLng(120.337070,36.081899),new LatLng(120.337213,36.085516),
                    new LatLng(120.331608,36.089599),new LatLng(120.333045,36.091232),
                    new LatLng(120.339226,36.093682)
            )

    );

    /**
     * Holds the same 43 points, in the same order, as the polygon at index 7 of data (大港街道). The
     * number in the field name is that street's one-based position in townShips (8 for index 7),
     * and the same numbering holds for list9 through list19 below. An edit to a street's boundary
     * in data is not reflected here, and an edit here is not reflected in data, because the lists
     * are separate objects.
     */
    private static List<LatLng> list8 = Arrays.asList(
            new LatLng(120.334914, 36.118643), new LatLng(120.333045, 36.116660), new LatLng(120.329452, 36.118060), new LatLng(120.325428, 36.114095),
            new LatLng(120.324278, 36.112578), new LatLng(120.328733, 36.110013), new LatLng(120.323559, 36.106630), new LatLng(120.319103, 36.105464),
            new LatLng(120.318816, 36.103598), new LatLng(120.320397, 36.102314), new LatLng(120.321116, 36.099865), new LatLng(120.319822, 36.095782),
            new LatLng(120.320397, 36.095082), new LatLng(120.323990, 36.097649), new LatLng(120.324996, 36.100331), new LatLng(120.323703, 36.103014),
            new LatLng(120.325859, 36.102664), new LatLng(120.335489, 36.107563), new LatLng(120.337070, 36.105697), new LatLng(120.331177, 36.102664),
            new LatLng(120.332470, 36.101148), new LatLng(120.338794, 36.104181), new LatLng(120.339369, 36.102198), new LatLng(120.334339, 36.099632),
            new LatLng(120.338363, 36.098698), new LatLng(120.338076, 36.097299), new LatLng(120.332183, 36.098348), new LatLng(120.331320, 36.097415),
            new LatLng(120.336638, 36.096715), new LatLng(120.335776, 36.095665), new LatLng(120.339082, 36.093682), new LatLng(120.341381, 36.094032),
            new LatLng(120.341669, 36.092866), new LatLng(120.341238, 36.089832), new LatLng(120.346268, 36.089016), new LatLng(120.352305, 36.088899),
            new LatLng(120.353886, 36.089132), new LatLng(120.360497, 36.096365), new LatLng(120.362078, 36.097532), new LatLng(120.360210, 36.103714),
            new LatLng(120.357479, 36.104181), new LatLng(120.351874, 36.105814), new LatLng(120.335201, 36.118410)
    );


    /**
     * Same 15 vertices, in the same order, as data index 8 (敦化路街道, ninth in townShips). The first
     * vertex is not repeated at the end.
     */
    private static List<LatLng> list9 = Arrays.asList(
            new LatLng(120.390393, 36.110596), new LatLng(120.383350, 36.101731), new LatLng(120.379901, 36.101265), new LatLng(120.373864, 36.101265),
            new LatLng(120.373864, 36.096249), new LatLng(120.373002, 36.092282), new LatLng(120.374295, 36.092632), new LatLng(120.375876, 36.090649),
            new LatLng(120.378320, 36.090649), new LatLng(120.378320, 36.091816), new LatLng(120.380763, 36.091582), new LatLng(120.380763, 36.092632),
            new LatLng(120.391687, 36.092982), new LatLng(120.391830, 36.095899), new LatLng(120.391974, 36.106047)
    );


    /**
     * Same 18 vertices, in the same order, as data index 9 (海伦路街道). Its first vertex (120.373433,
     * 36.129954) sits near the first vertex of list11's neighbour polygon, because the two streets
     * share part of their border.
     */
    private static List<LatLng> list10 = Arrays.asList(
            new LatLng(120.373433, 36.129954), new LatLng(120.366965, 36.122142), new LatLng(120.379182, 36.112928), new LatLng(120.380045, 36.101381),
            new LatLng(120.383494, 36.101615), new LatLng(120.390393, 36.110712), new LatLng(120.392980, 36.112112), new LatLng(120.390680, 36.115727),
            new LatLng(120.390824, 36.117127), new LatLng(120.386369, 36.118760), new LatLng(120.390249, 36.123424), new LatLng(120.387518, 36.124124),
            new LatLng(120.383925, 36.120859), new LatLng(120.383063, 36.121442), new LatLng(120.382200, 36.121558), new LatLng(120.383207, 36.123424),
            new LatLng(120.378607, 36.125173), new LatLng(120.376595, 36.125290)
    );

    /**
     * Same 18 vertices, in the same order, as data index 10 (四方街道). Several of its points, such as
     * (120.359491, 36.118526) and (120.362222, 36.118177), also appear in data index 0, so the two
     * polygons touch along that stretch.
     */
    private static List<LatLng> list11 = Arrays.asList(
            new LatLng(120.363372, 36.108730), new LatLng(120.369265, 36.111529), new LatLng(120.373577, 36.112812), new LatLng(120.379470, 36.112928),
            new LatLng(120.366965, 36.122025), new LatLng(120.373720, 36.129838), new LatLng(120.368115, 36.131004), new LatLng(120.366534, 36.130654),
            new LatLng(120.363372, 36.127622), new LatLng(120.361935, 36.128438), new LatLng(120.357335, 36.124590), new LatLng(120.353598, 36.123774),
            new LatLng(120.354317, 36.121908), new LatLng(120.356329, 36.121675), new LatLng(120.356042, 36.119459), new LatLng(120.358629, 36.120159),
            new LatLng(120.359491, 36.118526), new LatLng(120.362222, 36.118177)
    );

    /**
     * Same 16 vertices, in the same order, as data index 11 (镇江路街道). Its last point (120.374295,
     * 36.101265) lies next to its first (120.374008, 36.101148), closing the ring back toward the
     * start.
     */
    private static List<LatLng> list12 = Arrays.asList(
            new LatLng(120.374008, 36.101148), new LatLng(120.367684, 36.101148), new LatLng(120.365672, 36.098465), new LatLng(120.363803, 36.094382),
            new LatLng(120.366678, 36.094382), new LatLng(120.365672, 36.093099), new LatLng(120.367109, 36.092282), new LatLng(120.367109, 36.087849),
            new LatLng(120.370558, 36.087149), new LatLng(120.374727, 36.087966), new LatLng(120.379326, 36.089132), new LatLng(120.378464, 36.090649),
            new LatLng(120.375876, 36.090649), new LatLng(120.374439, 36.092632), new LatLng(120.372858, 36.092282), new LatLng(120.374295, 36.101265)
    );


    /**
     * Same 10 vertices, in the same order, as data index 12 (阜新路街道), the smallest ring in this
     * set. Its first point (120.361360, 36.100098) is also the tenth point of list14, where the
     * two streets meet.
     */
    private static List<LatLng> list13 = Arrays.asList(
            new LatLng(120.361360, 36.100098), new LatLng(120.365959, 36.098465), new LatLng(120.367684, 36.101265), new LatLng(120.380188, 36.101381),
            new LatLng(120.379326, 36.112812), new LatLng(120.374008, 36.112928), new LatLng(120.369265, 36.111412), new LatLng(120.363085, 36.108613),
            new LatLng(120.357767, 36.104297), new LatLng(120.360354, 36.103598)
    );

    /**
     * Same 12 vertices, in the same order, as data index 13 (台东街道). The ring starts at
     * (120.353886, 36.089132), the same point that data index 7 uses where 大港街道 meets this street.
     */
    private static List<LatLng> list14 = Arrays.asList(
            new LatLng(120.353886, 36.089132), new LatLng(120.358054, 36.089366), new LatLng(120.367828, 36.083649), new LatLng(120.367109, 36.087966),
            new LatLng(120.367109, 36.092282), new LatLng(120.365672, 36.092982), new LatLng(120.366678, 36.094382), new LatLng(120.363803, 36.094266),
            new LatLng(120.365672, 36.098582), new LatLng(120.361360, 36.100098), new LatLng(120.362078, 36.097649), new LatLng(120.360354, 36.096365)
    );

    /**
     * Same 25 vertices, in the same order, as data index 14 (宁夏路街道). This ring reaches the lowest
     * second coordinate of all the streets, 36.073498.
     */
    private static List<LatLng> list15 = Arrays.asList(
            new LatLng(120.379326, 36.089132), new LatLng(120.380763, 36.086916), new LatLng(120.380188, 36.086216), new LatLng(120.380763, 36.085166),
            new LatLng(120.379470, 36.084816), new LatLng(120.380045, 36.083882), new LatLng(120.378464, 36.083066), new LatLng(120.376451, 36.082949),
            new LatLng(120.376308, 36.082249), new LatLng(120.377314, 36.082366), new LatLng(120.377745, 36.081666), new LatLng(120.380188, 36.082016),
            new LatLng(120.380188, 36.080382), new LatLng(120.376739, 36.079799), new LatLng(120.374008, 36.077232), new LatLng(120.370271, 36.074898),
            new LatLng(120.367396, 36.073498), new LatLng(120.365384, 36.074315), new LatLng(120.363947, 36.076882), new LatLng(120.363372, 36.078632),
            new LatLng(120.364378, 36.079682), new LatLng(120.364522, 36.083766), new LatLng(120.367828, 36.083649), new LatLng(120.367253, 36.087732),
            new LatLng(120.370846, 36.087266)
    );

    /**
     * Same 16 vertices, in the same order, as data index 15 (延安路街道). Its second coordinates stay
     * between about 36.0758 and 36.0838, a narrow band compared with the other rings.
     */
    private static List<LatLng> list16 = Arrays.asList(
            new LatLng(120.364091, 36.077348), new LatLng(120.358341, 36.076648), new LatLng(120.354605, 36.077582), new LatLng(120.353167, 36.075832),
            new LatLng(120.352017, 36.075948), new LatLng(120.344400, 36.076065), new LatLng(120.340232, 36.077115), new LatLng(120.340950, 36.078865),
            new LatLng(120.339513, 36.079565), new LatLng(120.343394, 36.080499), new LatLng(120.346699, 36.080966), new LatLng(120.352305, 36.082132),
            new LatLng(120.355467, 36.083182), new LatLng(120.364666, 36.083766), new LatLng(120.364234, 36.079682), new LatLng(120.363372, 36.078749)
    );

    /**
     * Same 12 vertices, in the same order, as data index 16 (登州路街道). Its first point (120.346556,
     * 36.089132) is close to points of list18, where the two streets border each other.
     */
    private static List<LatLng> list17 = Arrays.asList(
            new LatLng(120.346556, 36.089132), new LatLng(120.346412, 36.087266), new LatLng(120.347418, 36.085282), new LatLng(120.347274, 36.083882),
            new LatLng(120.346843, 36.082949), new LatLng(120.345981, 36.082016), new LatLng(120.346412, 36.080966), new LatLng(120.354030, 36.082482),
            new LatLng(120.355179, 36.083416), new LatLng(120.367971, 36.083532), new LatLng(120.358198, 36.089132), new LatLng(120.353742, 36.089016)
    );

    /**
     * Same 17 vertices, in the same order, as data index 17 (辽宁路街道). The first point (120.339226,
     * 36.093682) is also the last point of list19.
     */
    private static List<LatLng> list18 = Arrays.asList(
            new LatLng(120.339226, 36.093682), new LatLng(120.333189, 36.091349), new LatLng(120.331608, 36.089832), new LatLng(120.336926, 36.085516),
            new LatLng(120.337070, 36.081549), new LatLng(120.335345, 36.078865), new LatLng(120.339800, 36.079565), new LatLng(120.346556, 36.081082),
            new LatLng(120.345981, 36.082132), new LatLng(120.347562, 36.083882), new LatLng(120.347562, 36.085282), new LatLng(120.346268, 36.087382),
            new LatLng(120.346412, 36.089132), new LatLng(120.341381, 36.089832), new LatLng(120.341669, 36.092749), new LatLng(120.341238, 36.093916),
            new LatLng(120.340232, 36.094032)
    );


    /**
     * Same 37 vertices, in the same order, as data index 18 (即墨路街道), the last street in townShips.
     * The final point equals the first point of list18, not this list's own first point. The
     * ring's closing edge therefore runs from that shared corner back to (120.335632, 36.095665).
     */
    private static List<LatLng> list19 = Arrays.asList(
            new LatLng(120.335632, 36.095665), new LatLng(120.335057, 36.095432), new LatLng(120.328446, 36.096715), new LatLng(120.328015, 36.095665),
            new LatLng(120.330027, 36.095315), new LatLng(120.329165, 36.093916), new LatLng(120.326146, 36.094616), new LatLng(120.323559, 36.093916),
            new LatLng(120.328733, 36.092516), new LatLng(120.326002, 36.091232), new LatLng(120.321116, 36.091932), new LatLng(120.319247, 36.090182),
            new LatLng(120.324996, 36.089599), new LatLng(120.324709, 36.087732), new LatLng(120.321978, 36.087966), new LatLng(120.318960, 36.086099),
            new LatLng(120.319535, 36.085399), new LatLng(120.316516, 36.082716), new LatLng(120.314935, 36.082482), new LatLng(120.317091, 36.082249),
            new LatLng(120.319391, 36.083766), new LatLng(120.320110, 36.082949), new LatLng(120.320972, 36.081549), new LatLng(120.321547, 36.079565),
            new LatLng(120.322697, 36.080032), new LatLng(120.323272, 36.079449), new LatLng(120.324996, 36.080149), new LatLng(120.325715, 36.079449),
            new LatLng(120.325715, 36.076648), new LatLng(120.329452, 36.076532), new LatLng(120.333620, 36.077815), new LatLng(120.335489, 36.078749),
            new LatLng(120.337070, 36.081899), new LatLng(120.337213, 36.085516), new LatLng(120.331608, 36.089599), new LatLng(120.333045, 36.091232),
            new LatLng(120.339226, 36.093682)
    );


    // 返回坐标点所在的街道名称,不在任何街道范围内时返回 null
    public static String checkSpatialRelation(LatLng latlng) {
        // Starts as null, so the method returns null when no polygon contains the point. This
        // covers points outside every street and points built with the coordinate order swapped.
        String townShip = null;
        // 判断坐标点是否在某个街道的多边形之内,多边形的下标即街道数组的下标
        for (int i = 0; i < data.size(); i++) {
            // Polygons are tested strictly in index order 0, 1, 2 …, and each call tests the point
            // against one vertex ring from data.
            Boolean isContain = SpatialRelationUtil.isPolygonContainsPoint(data.get(i), latlng);
            // Example: for a point inside 兴隆路街道 the first pass matches with i equal to 0, and the
            // other eighteen polygons are never tested. For a point inside only 即墨路街道, all
            // nineteen polygons are tested and the match comes at i equal to 18.
            if (isContain) {
                // i is always a valid index into townShips here because data and townShips both
                // have 19 entries in matching order. That is why the out-of-range branch of
                // getTownShipByCode is not reached from this call.
                townShip = getTownShipByCode(i);
                // Stopping at the first hit settles any overlap between neighbouring polygons by
                // index. A point found inside both polygon 0 and polygon 2 is reported as 兴隆路街道,
                // never as 洛阳路街道. Reordering data, even with townShips reordered to match, can
                // therefore change which street a border point maps to.
                break;
            }
        }
        // The result is either one of the nineteen strings from townShips or null. Callers that
        // feed it into refactorAddress should check for null first.
        return townShip;
    }

    // 根据下标,获取街道名称
    private static String getTownShipByCode(int code){
        // The range check keeps a code outside 0 to townShips.length-1 from throwing
        // ArrayIndexOutOfBoundsException. With 19 names the valid codes are 0 to 18, so a code of
        // 19 or -1 falls through to the null return.
        if (code >= 0&&code<=townShips.length-1){
            // Example: code 7 returns 大港街道, the eighth name, which pairs with polygon 7 in data.
            return townShips[code];
        }
        // Reached only for an out-of-range code. checkSpatialRelation would produce one only if
        // data held more polygons than townShips holds names.
        return null;
    }

    // 在地址中的"市北区"之后插入街道名称
    public static String refactorAddress(String oldAddress,String townShip){
        // Defaults to the input, so an address without the district marker comes back unchanged as
        // the same string. A null oldAddress makes the contains call below throw
        // NullPointerException.
        String newAddress=oldAddress;
        // Only the first occurrence of the marker matters, because indexOf returns the earliest
        // match. Any later occurrence in the address is left untouched.
        if(oldAddress.contains("市北区")){
            // The marker is three UTF-16 chars long, so adding 3 points just past it. Example: for
            // "abc市北区xyz", indexOf gives 3 and index becomes 6, the position of 'x'. If the marker
            // ends the string, index equals the length and the name is appended at the end.
            int index=oldAddress.indexOf("市北区")+3;
            // A mutable buffer is needed because String is immutable and has no insert method.
            StringBuffer sb=new StringBuffer(oldAddress);
            // Nothing checks whether a street name already follows the marker, so running an
            // address through this method twice inserts the name twice. A null townShip, such as
            // the null that checkSpatialRelation returns for an uncovered point, is inserted by
            // StringBuffer.insert as the four characters "null".
            sb.insert(index,townShip);
            // Continuing the example with townShip 兴隆路街道, the result is "abc市北区兴隆路街道xyz".
            newAddress=sb.toString();
        }
        // The result is either the original string or a new string with the name spliced in after
        // the first marker. oldAddress itself is never modified.
        return newAddress;
    }

}
