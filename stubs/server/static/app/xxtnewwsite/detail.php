<html><head><meta charset="utf-8"><title>寒假安全提醒</title></head>
<body><h3>寒假安全提醒</h3><p>假期外出注意交通安全，不到冰面上玩耍。</p><p><a href="list.php?catid=5">更多资讯</a></p></body></html>
