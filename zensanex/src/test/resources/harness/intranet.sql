-- Rows of the harness test (IntranetHarnessTest) for the shipped intranet schema: the words of the harness's queries.
-- The test puts its article folder in front of refer.fichier.
INSERT INTO refer VALUES ('MA1', 'Asthme', 'ASTHME', 'MA1.xml', 'ACTUEL', 'CLASSE', 30),
	('MA2', 'Laurel et Hardy', 'LAUREL ET HARDY', 'MA2.xml', 'ACTUEL', 'CLASSE', 50), ('MA3', 'Laurel', 'LAUREL', 'MA3.xml', 'ACTUEL', 'CLASSE', 40),
	('MA4', 'Hardy', 'HARDY', 'MA4.xml', 'ACTUEL', 'CLASSE', 40), ('MA5', 'Sous-marin', 'SOUS-MARIN', 'MA5.xml', 'ACTUEL', 'CLASSE', 160);
INSERT INTO media VALUES ('MM1', 'SENIOR', 'Asthme', 'Un inhalateur', 'AFP', 'PHOTO', 'O', 'O');
INSERT INTO med_ref VALUES ('MM1', 'MA1');
INSERT INTO basis.commandes VALUES (1, 'MA1', 'Asthme'), (2, 'MA2', 'Laurel et Hardy'), (3, 'MA3', 'Laurel'), (4, 'MA4', 'Hardy'), (5, 'MA5', 'Sous-marin');
