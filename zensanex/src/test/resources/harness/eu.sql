-- Rows of the harness test (SeniorWebHarnessTest) for the shipped eu schema: the words of the harness's queries.
-- No title holds laurel or hardy: the type-ahead (SeniorWebFrProgressiveSearchTest) reads OU and ET as words.
insert into referentiel_web values
 ('S1', '1', '/asthme', 'Asthme', '<titre_main>Asthme</titre_main>', 'ASTHME', 'Asthme', 'ASTHME', 'Une maladie.', 0),
 ('S2', '2', '/burlesque', 'Burlesque', '<titre_main>Burlesque</titre_main>', 'BURLESQUE', 'Burlesque', 'BURLESQUE', 'Un genre.', 0),
 ('S3', '3', '/angleterre', 'Angleterre', '<titre_main>Angleterre</titre_main>', 'ANGLETERRE', 'Angleterre', 'ANGLETERRE', 'Un pays.', 0),
 ('S4', '4', '/georgie', 'Géorgie', '<titre_main>Géorgie</titre_main>', 'GEORGIE', 'Géorgie', 'GEORGIE', 'Un État.', 0),
 ('S5', '5', '/sous-marin', 'Sous-marin', '<titre_main>Sous-marin</titre_main>', 'SOUS-MARIN', 'Sous-marin', 'SOUS-MARIN', 'Un navire.', 0),
 ('S6', '43361', '/einstein', 'Einstein', '<titre_main>Einstein</titre_main>', 'EINSTEIN', 'Einstein', 'EINSTEIN', 'Un physicien.', 0),
 ('S7', '8048', '/abeilles', 'Abeilles', '<titre_main>Abeilles</titre_main>', 'ABEILLES', 'Abeilles', 'ABEILLES', 'Des insectes.', 0);
insert into article_entry values ('S1', 'ARTICLE', 'Asthme', 'ASTHME'), ('S2', 'ARTICLE', 'Burlesque', 'BURLESQUE'),
 ('S3', 'ARTICLE', 'Angleterre', 'ANGLETERRE'), ('S4', 'ARTICLE', 'Géorgie', 'GEORGIE'), ('S5', 'ARTICLE', 'Sous-marin', 'SOUS-MARIN'),
 ('S6', 'ARTICLE', 'Einstein', 'EINSTEIN'), ('S7', 'ARTICLE', 'Abeilles', 'ABEILLES');
insert into article_xml values
 ('S1', '<article><corps><p>L''asthme gêne la respiration.</p></corps></article>'),
 ('S2', '<article><corps><p>Stan Laurel et Oliver Hardy font rire au cinéma.</p></corps></article>'),
 ('S3', '<article><corps><p>Stan Laurel est né en Angleterre.</p></corps></article>'),
 ('S4', '<article><corps><p>Oliver Hardy est né en Géorgie.</p></corps></article>'),
 ('S5', '<article><corps><p>Le sous-marin plonge sous l''eau. Le bœuf reste au pré. L''O.N.U. siège à New York. Jung et Adler, élèves de Freud. « Être ou ne pas être », dit Hamlet. Le picrate est un sel.</p></corps></article>'),
 ('S6', '<article><corps><p>Albert Einstein, physicien, écoute du jazz au Brésil.</p></corps></article>'),
 ('S7', '<article><corps><p>Les abeilles du Sahara font du miel.</p></corps></article>');
insert into index_entry values ('43361', 1, 'EINSTEIN', 'n', 'Einstein'), ('8048', 1, 'ABEILLES', 'n', 'Abeilles'),
 ('11', 1, 'JAZZ', 'n', 'Jazz'), ('12', 1, 'ROCK', 'n', 'Rock'), ('13', 1, 'DESERT', 'n', 'Désert');
insert into index_entry_article values ('43361', 'S6', '2'), ('8048', 'S7', '2'), ('11', 'S6', '3');
insert into index_ref_article values ('8048', 'S5', 'Les abeilles', 'Abeilles');
